package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): Image, an actor showing a texture region.

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Image extends Actor {
    private TextureRegion region;

    public Image() {
    }

    public Image(TextureRegion region) {
        setRegion(region);
    }

    public TextureRegion getRegion() {
        return region;
    }

    /** An image with no size yet takes the region's size. */
    public void setRegion(TextureRegion region) {
        this.region = region;
        if (region != null && width == 0 && height == 0) {
            width = region.getRegionWidth();
            height = region.getRegionHeight();
        }
    }
}
