package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;

/**
 * Stands in for libGDX (2012 API): nine regions around a stretchable centre (index 4). Built from
 * one region, that region is the centre and the eight borders are empty.
 */
public class NinePatch {
    private final TextureRegion[] patches;
    private final Color color = new Color(1, 1, 1, 1);

    public NinePatch(TextureRegion region) {
        patches = new TextureRegion[9];
        patches[4] = region;
    }

    public NinePatch(NinePatch ninePatch) {
        this(ninePatch, ninePatch.color);
    }

    public NinePatch(NinePatch ninePatch, Color color) {
        patches = ninePatch.patches.clone();
        this.color.set(color);
    }

    /** The live array: replacing an entry changes what this patch draws. */
    public TextureRegion[] getPatches() {
        return patches;
    }

    public Color getColor() {
        return color;
    }

    public float getTotalWidth() {
        float width = 0;
        for (int i = 3; i < 6; i++) width += patches[i] == null ? 0 : patches[i].getRegionWidth();
        return width;
    }

    public float getTotalHeight() {
        float height = 0;
        for (int i = 1; i < 9; i += 3) height += patches[i] == null ? 0 : patches[i].getRegionHeight();
        return height;
    }
}
