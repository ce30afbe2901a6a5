package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.assets.TiledAsset;

/**
 * Scenery (forest, fog): placed like any actor but never gets or draws an activity status.
 */
public class PlaceableActorWithoutStatus extends PlaceableActor {

    public PlaceableActorWithoutStatus(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
    }

    @Override
    public void initializeStateTransitions() {
    }

    @Override
    public void placeActivityStatus() {
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
    }
}
