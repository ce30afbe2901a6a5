package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;

/**
 * Image of a texture asset that loads lazily: each draw checks the asset and shows the fallback
 * while the asset is missing or failed.
 */
public class TextureAssetImage extends Image {
    private TextureAsset asset;
    private TextureAsset fallbackAsset;
    private TextureRegion region;
    private boolean fixedRegion = false;

    public TextureAssetImage(TextureAsset asset) {
        this(asset, null, false);
    }

    /**
     * With sizeFromFallback the size comes from the fallback, so nothing blocks on the main asset;
     * otherwise the main asset's size is used, loading it if its size is not preset.
     */
    public TextureAssetImage(TextureAsset asset, TextureAsset fallbackAsset, boolean sizeFromFallback) {
        super();
        this.asset = asset;
        this.fallbackAsset = fallbackAsset;
        TextureAsset sizer = (sizeFromFallback && fallbackAsset != null) || asset == null ? fallbackAsset : asset;
        if (sizer != null) {
            width = sizer.getWidth();
            height = sizer.getHeight();
        }
        if (width == 0 && fallbackAsset != null && sizer != fallbackAsset) {
            width = fallbackAsset.getWidth();
            height = fallbackAsset.getHeight();
        }
        refresh();
    }

    private void refresh() {
        if (fixedRegion) return;
        if (asset != null && asset.isLoaded()) {
            if (region != asset.getTextureRegion() && fallbackAsset != null && region != null) {
                width = asset.getWidth();
                height = asset.getHeight();
            }
            region = asset.getTextureRegion();
        } else if (fallbackAsset != null && fallbackAsset.isLoaded()) {
            region = fallbackAsset.getTextureRegion();
        }
    }

    public void setAsset(TextureAsset asset) {
        if (asset != this.asset || fixedRegion) {
            this.asset = asset;
            fixedRegion = false;
            refresh();
        }
    }

    public TextureAsset getAsset() {
        return asset;
    }

    public boolean isFallBackAssetActive() {
        return fallbackAsset != null && (asset == null || !asset.isLoaded());
    }

    public TextureRegion getRegion() {
        refresh();
        return region;
    }

    /**
     * Shows the given region until another asset is set.
     */
    public void setRegion(TextureRegion region) {
        this.region = region;
        fixedRegion = true;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        refresh();
        if (region != null) {
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
        }
    }
}
