/*
 * Describes a named image region inside a texture atlas. The atlas is loaded through the atlas
 * loader rather than as a single texture. add() and getAssetType() switch the inherited loading in
 * isLoaded() and load() to TextureAtlas. setTextureRegions() then finds the named region, falling
 * back to a default name, and copies its bounds into the inherited origin and size fields.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.draviria.animaltown.Config;

import java.util.Iterator;
import java.util.Set;

public class PackedAsset extends TiledAsset {

    protected String assetName;
    private String defaultAssetName;

    private PackedAsset(String packName, String assetName) {
        // The atlas file for a pack lives at packs/<packName>/pack.
        this("packs/" + packName + "/" + "pack", assetName, 0, 0, false);
    }

    /**
     * Here packName is used as the file name unchanged. A non-blank region name exempts the atlas
     * file from unused-texture disposal.
     */
    protected PackedAsset(String packName, String assetName, int tilesX, int tilesY, boolean checkTransparent) {
        super(packName, tilesX, tilesY, checkTransparent);
        this.assetName = assetName;
        if (this.assetName != null && !this.assetName.trim().equals("")) {
            setAsInDisposableAsset();
        }
    }

    @Override
    protected void add() {
        Gdx.app.debug(getClass().getName(), "Adding TextureAtlas to Asset Manager : " + fileName);
        PackedAssetLoader.PackedAssetParameter params = new PackedAssetLoader.PackedAssetParameter();
        params.minFilter = minFilter;
        params.magFilter = magFilter;
        params.format = Config.DEFAULT_TEXTURE_FORMAT;
        assetManager.load(fileName, TextureAtlas.class, params);
    }
    
    @Override
    protected Class getAssetType() {
        return TextureAtlas.class;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof PackedAsset) {
            PackedAsset target = (PackedAsset) obj;
            // Adds a null-safe comparison of region names to the file and rectangle checks in the
            // parent class.
            if (super.equals(obj)
                    && (target.assetName == this.assetName || (target.assetName != null && target.assetName
                            .equals(this.assetName)))) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return assetName + " > " + super.toString();
    }

    protected TextureAtlas getTextureAtlas() {
        return assetManager.get(fileName, TextureAtlas.class);
    }
    
    @Override
    protected Texture getTexture() {
        TextureAtlas atlas = getTextureAtlas();
        Set<Texture> textures = atlas.getTextures();
        Iterator<Texture> iterator = textures.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    @Override
    protected void setTextureRegions() {
        TextureAtlas atlas = getTextureAtlas();
        TextureAtlas.AtlasRegion tmpRegion = atlas.findRegion(this.assetName);
        if (tmpRegion == null) {
            tmpRegion = atlas.findRegion(this.defaultAssetName);
        }
        
        
        // An existing region object is overwritten in place, so references to it, including the
        // nine-patch centre, stay valid. The first time, the atlas region itself is adopted.
        if (region != null) {
            region.setRegion(tmpRegion);
        } else {
            setTextureRegion(tmpRegion);
        }
        // These bounds replace any width and height preset through get(), though only once the
        // atlas has loaded.
        originX = region.getRegionX();
        originY = region.getRegionY();
        width = region.getRegionWidth();
        height = region.getRegionHeight();
    }

    public static PackedAsset get(String packName, String assetName) {
        return new PackedAsset(packName, assetName);
    }

    /**
     * Unlike the other factories, packName is passed straight through as the file name, and
     * transparency checking is on.
     */
    public static PackedAsset getTiledAsset(String packName, String assetName, int tilesX, int tilesY) {
        return new PackedAsset(packName, assetName, tilesX, tilesY, true);
    }
    
    
    public static PackedAsset get(String packName, String assetName, int width, int height) {
        PackedAsset asset = new PackedAsset(packName, assetName);
        // Preset sizes let getWidth() and getHeight() answer without loading the atlas.
        asset.width = width;
        asset.height = height;

        return asset;
    }
    
    public static PackedAsset get(String packName, String assetName, String defaultAsset, int width, int height) {
        PackedAsset asset = new PackedAsset(packName, assetName);
        asset.defaultAssetName = defaultAsset;
        asset.width = width;
        asset.height = height;

        return asset;
    }

}
