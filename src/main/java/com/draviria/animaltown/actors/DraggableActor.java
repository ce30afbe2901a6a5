package com.draviria.animaltown.actors;

import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.backend.ServerAction;

/**
 * A user asset that can be moved. In edit mode a touch selects it and a drag moves it across the
 * tiles; in purchase mode the item being placed moves the same way until it is confirmed.
 */
public class DraggableActor extends PlaceableActor {
    /** Tile the actor is shown on while dragged; differs from the base tile until dropped. */
    private TileActor dragTile;
    private TileActor grabTile;
    private TileActor grabBase;
    public boolean isAvailable = true;

    public DraggableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
    }

    private boolean isMovable() {
        return (KiwiGame.gameStage.editMode && userAsset != null)
                || (KiwiGame.gameStage.purchaseMode && KiwiGame.gameStage.contextSelectedActor == this);
    }

    /**
     * In edit mode the touch also selects this actor; grabTile remembers the tile under the finger.
     */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        if (!isMovable()) {
            return !KiwiGame.gameStage.purchaseMode && super.touchDown(x, y, pointer);
        }
        if (KiwiGame.gameStage.contextSelectedActor != this) {
            KiwiGame.gameStage.setContextActor(this, false);
        }
        grabTile = (TileActor) KiwiGame.gameStage.baseTileGroup.hit(this.x + x, this.y + y);
        grabBase = getShownTile();
        return true;
    }

    /**
     * Keeps the offset between the grabbed tile and the base tile, so the actor follows the finger.
     */
    @Override
    public void touchDragged(float x, float y, int pointer) {
        if (!isMovable() || grabTile == null || grabBase == null) return;
        TileActor under = (TileActor) KiwiGame.gameStage.baseTileGroup.hit(this.x + x, this.y + y);
        if (under == null) return;
        TileActor target = TileActor.getTileActorAt(grabBase.isoX + under.isoX - grabTile.isoX, grabBase.isoY + under.isoY - grabTile.isoY);
        if (target != null && target != getShownTile()) {
            dragTile = target;
            target.move(this);
            checkAndShowAvailability(target);
            KiwiGame.gameStage.placeContextMenu();
        }
    }

    /**
     * Ends a drag: in edit mode the actor is placed on a free spot (and the move is sent) or goes
     * back to its base tile; in purchase mode it waits for the confirm button.
     */
    @Override
    public void touchUp(float x, float y, int pointer) {
        if (!isMovable()) {
            super.touchUp(x, y, pointer);
            return;
        }
        grabTile = null;
        if (KiwiGame.gameStage.editMode && dragTile != null) {
            if (placeOnShownTile()) {
                ServerApi.takeAction(ServerAction.DRAG_ASSET, this, null, true);
            } else {
                resetToBaseTile();
            }
        }
    }

    private TileActor getShownTile() {
        return dragTile != null ? dragTile : getBasePrimaryTile();
    }

    /**
     * Locks the footprint at the shown tile if it is free, and records the new position.
     */
    public boolean placeOnShownTile() {
        TileActor tile = getShownTile();
        if (tile == null || !tile.isAvailable(this) || !tile.place(this)) {
            return false;
        }
        dragTile = null;
        setNewCornerIsoCoordinates();
        IsometricRenderer.updateDependencyMap(this, 2, true);
        if (userAsset != null) {
            userAsset.xpos = getBasePrimaryTile().isoX;
            userAsset.ypos = getBasePrimaryTile().isoY;
            userAsset.flipStatus = isFlipped;
        }
        checkAndShowAvailability(getBasePrimaryTile());
        KiwiGame.gameStage.placeContextMenu();
        return true;
    }

    public void resetToBaseTile() {
        dragTile = null;
        if (getBasePrimaryTile() != null) {
            getBasePrimaryTile().move(this);
            checkAndShowAvailability(getBasePrimaryTile());
        }
        KiwiGame.gameStage.placeContextMenu();
    }

    /**
     * Tints the actor red when its footprint does not fit at the tile; in purchase mode the confirm
     * button follows.
     */
    public void checkAndShowAvailability(TileActor tile) {
        isAvailable = tile != null && tile.isAvailable(this);
        color.g = color.b = isAvailable ? 1f : 0.4f;
        KiwiGame.gameStage.onAvailabilityChanged(this);
    }

    /**
     * Flips in place. In edit mode a flip whose footprint does not fit is refused; in purchase
     * mode it is shown and the confirm button follows the fit.
     */
    public void flipInPlace() {
        flip();
        TileActor tile = getShownTile();
        if (tile == null) return;
        if (dragTile == null && tile.isAvailable(this)) {
            placeAroundBasePrimaryTile();
            if (userAsset != null) userAsset.flipStatus = isFlipped;
        } else if (!KiwiGame.gameStage.purchaseMode) {
            flip();
        } else {
            tile.move(this);
        }
        checkAndShowAvailability(tile);
        KiwiGame.gameStage.placeContextMenu();
    }

    @Override
    public void unfocus() {
        super.unfocus();
        grabTile = null;
        if (dragTile != null && !KiwiGame.gameStage.purchaseMode) {
            resetToBaseTile();
        }
        color.g = color.b = 1f;
    }
}
