package com.draviria.animaltown;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds every map tile, named by its iso coordinates and indexed by that name. The ground is
 * drawn from the sprite cache, so the tiles themselves neither act nor draw.
 */
public class BaseGroup extends Group {
    private final Map<String, Actor> tilesByName = new HashMap<String, Actor>();

    public BaseGroup(String name) {
        super(name);
    }

    public static String getTileName(int isoX, int isoY) {
        return "tile_" + isoX + "_" + isoY;
    }

    public TileActor getTileAt(int isoX, int isoY) {
        return (TileActor) tilesByName.get(getTileName(isoX, isoY));
    }

    public TileActor getTileAt(int isoX, int isoY, boolean createIfNotExist) {
        return getTileAt(isoX, isoY, createIfNotExist, TiledAsset.BASE_BORDER_TILE);
    }

    public TileActor getTileAt(int isoX, int isoY, boolean createIfNotExist, TiledAsset tileArt) {
        TileActor tile = getTileAt(isoX, isoY);
        if (tile == null && createIfNotExist) {
            tile = new TileActor(tileArt, isoX, isoY);
            tile.width = TiledAsset.getTileWidth();
            tile.height = TiledAsset.getTileHeight();
            addActor(tile);
        }
        return tile;
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        tilesByName.put(actor.name, actor);
    }

    @Override
    public void removeActor(Actor actor) {
        super.removeActor(actor);
        tilesByName.remove(actor.name);
    }

    /**
     * Only tiles live here, so a name lookup needs no tree walk.
     */
    @Override
    public Actor findActor(String name) {
        return tilesByName.get(name);
    }

    /**
     * The tile whose diamond holds the point. Tile (i, j) is centred at u = i - j and v = i + j,
     * with u and v counted in half tiles, so i and j are the rounded half-sum and half-difference.
     */
    @Override
    public Actor hit(float x, float y) {
        float halfW = TiledAsset.getTileWidth() / 2f, halfH = TiledAsset.getTileHeight() / 2f;
        float u = (x - Config.getInitialMapSizeY() * halfW) / halfW;
        float v = y / halfH - 1;
        return getTileAt(Math.round((u + v) / 2), Math.round((v - u) / 2));
    }

    @Override
    public void act(float delta) {
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
    }
}
