package com.draviria.animaltown.assets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * An animation: the regions "<animation>-0" to "<animation>-<frameCount - 1>" of a pack, each
 * shown frameDuration seconds. The region handed out moves on to the current frame whenever the
 * asset is checked (isLoaded, every draw).
 */
public class SpriteAsset extends PackedAsset {
    private String animationName;
    private int frameCount;
    private float frameDuration;
    private long startTime = System.currentTimeMillis();

    public SpriteAsset(String packName, String animationName, int frameCount, float frameDuration, int tilesX, int tilesY) {
        super(packName, animationName + "-0", tilesX, tilesY, true);
        this.animationName = animationName;
        this.frameCount = frameCount;
        this.frameDuration = frameDuration;
    }

    @Override
    public boolean isLoaded() {
        boolean loaded = super.isLoaded();
        if (loaded && region != null && frameCount > 1 && frameDuration > 0) {
            int frame = (int) ((System.currentTimeMillis() - startTime) / 1000f / frameDuration) % frameCount;
            TextureAtlas.AtlasRegion frameRegion = getTextureAtlas().findRegion(animationName + "-" + frame);
            if (frameRegion != null) {
                region.setRegion(frameRegion);
                originX = region.getRegionX();
                originY = region.getRegionY();
            }
        }
        return loaded;
    }
}
