package com.draviria.animaltown.actors;

import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;

/**
 * Actor whose art follows its current state (the state's animation art at the asset's level).
 */
public class AnimationActor extends UpgradeableActor {

    public AnimationActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
    }

    /**
     * Puts back the art of the given state, e.g. after a cancelled activity.
     */
    public void resetStateAnimations(AssetState state) {
        if (userAsset != null) {
            setStateAsset(state);
        }
    }
}
