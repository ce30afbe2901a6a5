package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A first-border thicket. Clearing it (its last activity) opens its tile as new ground and pushes
 * the border out by one tile on each open side: new thickets there, forest and fog beyond them.
 */
public class BorderActor extends PlaceableActor {
    private static final String SIDES = "TRBL";
    private static final int[][] STEPS = {{0, 1}, {1, 0}, {0, -1}, {-1, 0}};

    /**
     * The forest pieces next to a thicket that the expansion put up; taps on them reach it.
     */
    public static class TileGroup {
        public final BorderActor owner;
        public final List<SecondBorderActor> pieces = new ArrayList<SecondBorderActor>();

        public TileGroup(BorderActor owner) {
            this.owner = owner;
        }
    }

    private TileGroup tileGroup;

    public BorderActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
    }

    /**
     * The owner of the piece's tile group if it still stands, otherwise the closest thicket.
     */
    public static BorderActor findNearestBorderActor(PlaceableActor actor) {
        if (actor instanceof SecondBorderActor) {
            TileGroup group = ((SecondBorderActor) actor).getTileGroup();
            if (group != null && group.owner.parent != null) return group.owner;
        }
        TileActor from = actor.getBasePrimaryTile();
        if (from == null) return null;
        BorderActor nearest = null;
        float best = Float.MAX_VALUE;
        for (PlaceableActor candidate : KiwiGame.gameStage.placeableActorsList) {
            if (candidate instanceof BorderActor) {
                float distance = candidate.distanceFrom(from);
                if (distance >= 0 && distance < best) {
                    best = distance;
                    nearest = (BorderActor) candidate;
                }
            }
        }
        return nearest;
    }

    /**
     * A transition to no state clears the thicket: the map expands around its tile.
     */
    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel) {
        TileActor tile = getBasePrimaryTile();
        if (currentState != null || tile == null) {
            super.afterStateTransition(prevState, currentState, specialRewards, rewardsLevel);
            return;
        }
        isBeingRemovedInExpansion = true;
        String openSides = UserAssetRenderer.getBorderString(tile);
        ServerApi.takeAction(ServerAction.EXPANSION, this, null, true);
        FinalBorderActor.checkAndExpandSea(this);
        super.afterStateTransition(prevState, currentState, specialRewards, rewardsLevel);
        KiwiGame.gameStage.addGroundTile(tile);
        for (int side = 0; side < SIDES.length(); side++) {
            if (openSides != null && openSides.indexOf(SIDES.charAt(side)) >= 0) {
                pushBorder(tile, side);
            }
        }
    }

    /**
     * Puts a new thicket on the neighbour at the side (in place of forest or fog) and the forest
     * and fog beyond it.
     */
    private static void pushBorder(TileActor from, int side) {
        int isoX = from.isoX + STEPS[side][0], isoY = from.isoY + STEPS[side][1];
        if (isoX <= Config.FINAL_BORDER_START_ISOX) return;
        TileActor tile = TileActor.getTileActorAt(isoX, isoY, true);
        if (tile.placedActor != null) {
            if (!tile.isPlacedActorSecondBorder()) return;
            KiwiGame.gameStage.removeActor(tile.placedActor);
            tile.unlock();
        }
        List<Asset> borderAssets = AssetHelper.getBorderAssets();
        if (borderAssets == null || borderAssets.isEmpty()) return;
        Collections.shuffle(borderAssets);
        PlaceableActor actor = new UserAsset(borderAssets.get(0).getFirstState(), isoX, isoY).place();
        if (actor == null) return;
        actor.initializeStateTransitions();
        UserAssetRenderer.addSecondBorderNeighbours(actor, side, true);
        if (actor instanceof BorderActor) {
            ((BorderActor) actor).collectTileGroup();
        }
    }

    private void collectTileGroup() {
        tileGroup = new TileGroup(this);
        TileActor tile = getBasePrimaryTile();
        for (int[] step : STEPS) {
            TileActor next = TileActor.getTileActorAt(tile.isoX + step[0], tile.isoY + step[1]);
            if (next != null && next.placedActor instanceof SecondBorderActor && ((SecondBorderActor) next.placedActor).getTileGroup() == null) {
                SecondBorderActor piece = (SecondBorderActor) next.placedActor;
                piece.setTileGroup(tileGroup);
                tileGroup.pieces.add(piece);
            }
        }
    }
}
