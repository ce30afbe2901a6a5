package com.draviria.animaltown.assets;

/**
 * Art that stands on the isometric grid, tilesX by tilesY tiles.
 */
public class TiledAsset extends GameAssetManager.TextureAsset {
    private static final int TILE_WIDTH = 64;
    private static final int TILE_HEIGHT = 32;

    /** Ground and sea art of single tiles. */
    public static TiledAsset BASE_BORDER_TILE;
    public static TiledAsset WATER_BORDER_TILE;

    public int tilesX;
    public int tilesY;

    protected TiledAsset(String fileName, int tilesX, int tilesY, boolean checkTransparent) {
        super(fileName, checkTransparent);
        this.tilesX = tilesX;
        this.tilesY = tilesY;
    }

    public static int getTileWidth() {
        return TILE_WIDTH;
    }

    public static int getTileHeight() {
        return TILE_HEIGHT;
    }

    /** Runs with each new asset manager. */
    public static void initialize() {
        BASE_BORDER_TILE = new TiledAsset("tiles/base.png", 1, 1, true);
        WATER_BORDER_TILE = new TiledAsset("tiles/water.png", 1, 1, true);
    }
}
