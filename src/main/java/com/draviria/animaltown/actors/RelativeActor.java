/*
 * Picks the tile art of a connecting piece, such as a path, from which of its four axis neighbours
 * hold the same asset, and keeps every constructed piece in a static registry. Dragging drives the
 * recomputation: focus() records the neighbours of the base tile where the piece was picked up and
 * resets its shape. unfocus() then reclassifies the piece, followed by every tile next to either
 * the old or the new base tile, since those pieces connect to it. checkForCorner() classifies a
 * tile, and updateRelativePosition() swaps the asset only when the shape needs reapplying.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/* Actor whose asset depends on the same assets placed around it (corners, intersections).
 * relativePosition --> position derived from the occupied neighbours, NONE if there is none
 * neighbourTiles --> tiles adjacent to the base tile, re-checked for corners on unfocus
 */
public class RelativeActor extends DraggableActor {
    /**
     * Registry of every constructed instance; the constructor adds to it, delete() removes from
     * it, and disposeOnFinish() empties it.
     */
    private static List<RelativeActor> relativeActorList = new ArrayList<RelativeActor>();
    private Asset.RelativePosition relativePosition = null;
    private Set<TileActor> neighbourTiles = new HashSet<TileActor>();

    public RelativeActor(String name, TiledAsset initialStateTiledAsset, TiledAsset fallbackAsset, TileActor targetBaseTile, boolean isFlipped) {
        super(name, initialStateTiledAsset, fallbackAsset, targetBaseTile, isFlipped);
        relativePosition = Asset.RelativePosition.NONE;
        relativeActorList.add(this);
    }

    /**
     * Art is reapplied only when the shape differs or is NONE. A flipped piece is first flipped
     * back. TOP_LEFT and ROTATED have no art of their own and reuse the BOTTOM_RIGHT and NONE
     * tiles, mirrored through flip(). With no userAsset the shape is only recorded.
     */
    private void updateRelativePosition(Asset.RelativePosition relativePosition) {
        if (relativePosition != this.relativePosition || relativePosition == Asset.RelativePosition.NONE) {
            this.relativePosition = relativePosition;
            if (userAsset != null) {
                if (isFlipped) {
                    flip();
                }
                if (this.relativePosition == Asset.RelativePosition.TOP_LEFT) {
                    if (!isFlipped) {
                        flip();
                    }
                    setStateAsset(userAsset.getState(), Asset.RelativePosition.BOTTOM_RIGHT);
                } else if (this.relativePosition == Asset.RelativePosition.ROTATED) {
                    if (!isFlipped) {
                        flip();
                    }
                    setStateAsset(userAsset.getState(), Asset.RelativePosition.NONE);
                } else {
                    setStateAsset(userAsset.getState(), relativePosition);
                }
            }
        }
    }

    private void setStateAsset(AssetState state, Asset.RelativePosition relativePosition) {
        setAsset(state.getTiledAsset(relativePosition, userAsset.getLevel()));
    }

    public void checkForCorner() {
        checkForCorner(getBasePrimaryTile());
    }

    /**
     * Static, so it can reclassify whichever piece stands on a given tile; tiles that are null or
     * hold another kind of actor are skipped.
     */
    private static void checkForCorner(TileActor tileActor) {
        if (tileActor != null) {
            PlaceableActor actor = tileActor.placedActor;
            if (actor instanceof RelativeActor) {
                RelativeActor relativeActor = (RelativeActor) actor;
                int occupancyIndex = 0;
                TileActor tile = tileActor.getPrevTileActorOnXAxis();
                boolean leftOccupied = tileActor.hasSameAssetPlaced(tile);
                if (leftOccupied) ++occupancyIndex;
                tile = tileActor.getPrevTileActorOnYAxis();
                boolean bottomOccupied = tileActor.hasSameAssetPlaced(tile);
                if (bottomOccupied) ++occupancyIndex;
                tile = tileActor.getNextTileActorOnXAxis();
                boolean rightOccupied = tileActor.hasSameAssetPlaced(tile);
                if (rightOccupied) ++occupancyIndex;
                tile = tileActor.getNextTileActorOnYAxis();
                boolean topOccupied = tileActor.hasSameAssetPlaced(tile);
                if (topOccupied) ++occupancyIndex;
                // Three or four matches win first. Otherwise a perpendicular pair gives a corner,
                // e.g. left and top occupied gives BOTTOM_RIGHT, and vertical neighbours alone
                // give ROTATED. Left only, right only, left plus right, or none fall through to
                // NONE.
                if (occupancyIndex >= 3) {
                    relativeActor.updateRelativePosition(Asset.RelativePosition.INTERSECTION);
                } else if (leftOccupied && bottomOccupied) {
                    relativeActor.updateRelativePosition(Asset.RelativePosition.TOP_RIGHT);
                } else if (leftOccupied && topOccupied) {
                    relativeActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_RIGHT);
                } else if (rightOccupied && bottomOccupied) {
                    relativeActor.updateRelativePosition(Asset.RelativePosition.TOP_LEFT);
                } else if (rightOccupied && topOccupied) {
                    relativeActor.updateRelativePosition(Asset.RelativePosition.BOTTOM_LEFT);
                }
                else if ((topOccupied || bottomOccupied) && !leftOccupied && !rightOccupied)
                    relativeActor.updateRelativePosition(Asset.RelativePosition.ROTATED);

                else {
                    relativeActor.updateRelativePosition(Asset.RelativePosition.NONE);
                }
            }
        }
    }

    /**
     * Neighbours beyond the map edge may be null and still go into the set; checkForCorner()
     * ignores them.
     */
    private void addNeighbourTiles() {
        if (getBasePrimaryTile() != null) {
            neighbourTiles.clear();
            neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnXAxis());
            neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnXAxis());
            neighbourTiles.add(getBasePrimaryTile().getNextTileActorOnYAxis());
            neighbourTiles.add(getBasePrimaryTile().getPrevTileActorOnYAxis());
        }
    }

    public void focus() {
        super.focus();
        // Reset to NONE so the next updateRelativePosition() call always reapplies the art,
        // whatever shape follows.
        relativePosition = Asset.RelativePosition.NONE;
        neighbourTiles.clear();
        addNeighbourTiles();
    }

    public void unfocus() {
        super.unfocus();
        // This recomputes this piece first, then the tiles around the old and the new base tile,
        // because their shape depends on this one.
        if (getBasePrimaryTile() != null) {
            checkForCorner(getBasePrimaryTile());
            // The copy is needed because addNeighbourTiles() clears the set before adding the new
            // base tile's neighbours. The union keeps the old neighbours, which lose this piece,
            // alongside the new ones, which gain it.
            Set<TileActor> focusNeighbourTiles = new HashSet<TileActor>(neighbourTiles);
            addNeighbourTiles();
            neighbourTiles.addAll(focusNeighbourTiles);
            for (TileActor neighborTile : neighbourTiles) {
                checkForCorner(neighborTile);
            }
        }
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Outside edit mode, touches on a piece for which isPath() is true return false, so they
        // are not handled here.
        if (!KiwiGame.gameStage.editMode && isPath())
            return false;
        else
            return super.touchDown(x, y, pointer);
    }

    public void delete() {
        relativeActorList.remove(this);
        super.delete();
    }

    /**
     * Returns the live static list itself, so callers see and can change the registry.
     */
    public static List<RelativeActor> getRelativeActorList() {
        return relativeActorList;
    }

    public static int getNumberOfRelativeActors() {
        return relativeActorList.size();
    }

    public static void disposeOnFinish() {
        relativeActorList.clear();
    }
}
