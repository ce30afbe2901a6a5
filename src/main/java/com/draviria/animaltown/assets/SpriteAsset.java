package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * An animation: the regions "<animation>-0" to "<animation>-<frameCount - 1>" of a pack, each
 * shown frameDuration seconds. The asset's own region moves on to the current frame whenever the
 * asset is checked (isLoaded, every draw), so whoever holds the region sees the animation.
 */
public class SpriteAsset extends PackedAsset {
    private int frameCount;
    private float frameDuration;
    private long startTime = System.currentTimeMillis();

    public SpriteAsset(String packName, String animationName, int frameCount, float frameDuration, int tilesX, int tilesY) {
        super(packName, animationName, tilesX, tilesY, true);
        this.frameCount = frameCount;
        this.frameDuration = frameDuration;
    }

    @Override
    public boolean isLoaded() {
        boolean loaded = super.isLoaded();
        if (loaded) {
            setTextureRegions();
        }
        return loaded;
    }

    @Override
    protected void setTextureRegions() {
        int frame = frameCount > 1 && frameDuration > 0
                ? (int) ((System.currentTimeMillis() - startTime) / 1000f / frameDuration) % frameCount : 0;
        TextureRegion frameRegion = getTextureAtlas().findRegion(assetName + "-" + frame);
        if (region == null) {
            setTextureRegion(new TextureRegion(frameRegion.getTexture(), 0, 0, 0, 0));
        }
        region.setRegion(frameRegion);
        originX = region.getRegionX();
        originY = region.getRegionY();
        width = region.getRegionWidth();
        height = region.getRegionHeight();
    }
}
