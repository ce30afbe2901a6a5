package com.draviria.animaltown.actors;

import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.SpriteAnimation;

/**
 * An actor that walks the map (helpers). It stands on a tile without locking it, and walks tile
 * by tile along the path its subclass computes.
 */
public abstract class ActionActor extends PlaceableActor {

    public enum ActionActorState {
        IDLE, WALKING, BUSY, REACHED, RESUMED
    }

    public enum ActionType {
        IDLE, WALK, ACTIVITY;

        private String suffix = "";

        /**
         * The suffix (e.g. an activity's helper action) is kept on the shared constant.
         */
        public ActionType setSuffix(String suffix) {
            this.suffix = suffix == null ? "" : suffix;
            return this;
        }

        public String getSuffix() {
            return suffix;
        }
    }

    protected ActionActorState currentState = null;
    protected SpriteAsset defaultAsset;
    protected TileActor targetTile;
    private ActionActorState pendingState = null;
    private TileActor nextTile = null;
    private boolean walking = false;

    public ActionActor(String name, SpriteAsset asset, SpriteAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
        defaultAsset = asset;
    }

    /**
     * Stands on the tile without locking it, so the tile stays free and walkable.
     */
    @Override
    public boolean initializeBasePrimaryTile(TileActor baseTile, boolean checkForInconsistency) {
        if (baseTile == null) return false;
        setBasePrimaryTile(baseTile);
        setNewCornerIsoCoordinates();
        baseTile.move(this);
        return true;
    }

    /**
     * The state is applied on the next act, outside the caller's own processing.
     */
    public void asyncSetState(ActionActorState state) {
        pendingState = state;
    }

    protected void setState(ActionActorState state) {
        currentState = state;
        if (state != ActionActorState.WALKING) {
            walking = false;
            nextTile = null;
        }
    }

    public ActionActorState getState() {
        return currentState;
    }

    public void walkToTarget(TileActor target) {
        targetTile = target;
        // A state queued before this walk (the IDLE of a cancelled activity) would stop it.
        pendingState = null;
        resetPath(getBasePrimaryTile(), target);
        setState(ActionActorState.WALKING);
        walking = true;
    }

    public SpriteAsset getAsset(ActionType actionType) {
        SpriteAnimation animation = getSpriteAnimation(actionType);
        return animation == null ? null : animation.getSpriteAsset();
    }

    @Override
    public void act(float delta) {
        if (pendingState != null) {
            ActionActorState state = pendingState;
            pendingState = null;
            setState(state);
        }
        if (walking) {
            walk(delta);
        }
        super.act(delta);
    }

    /**
     * Moves toward the next tile at getWalkSpeed() pixels a second and takes it as the base tile
     * on arrival. The state stays WALKING until the subclass reacts to the arrival.
     */
    private void walk(float delta) {
        if (nextTile == null) {
            if (getBasePrimaryTile() == null || getBasePrimaryTile() == targetTile || (nextTile = getNextTile()) == null) {
                walking = false;
                destinationReached();
                return;
            }
            if (!canMoveToNextTile(nextTile)) {
                nextTile = null;
                walking = false;
                nextTileUnavailable();
                return;
            }
            boolean right = nextTile.x > getBasePrimaryTile().x;
            if (right != isFlipped) {
                flip();
            }
        }
        float goalX = nextTile.x - (width / 2 - nextTile.width / 2);
        float goalY = nextTile.y;
        float dx = goalX - x, dy = goalY - y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float step = getWalkSpeed() * delta;
        if (distance <= step) {
            x = goalX;
            y = goalY;
            TileActor reached = nextTile;
            nextTile = null;
            setBasePrimaryTile(reached);
            setNewCornerIsoCoordinates();
            IsometricRenderer.updateDependencyMap(this, 2, true);
        } else {
            x += dx * step / distance;
            y += dy * step / distance;
        }
    }

    protected abstract float getWalkSpeed();

    protected abstract SpriteAnimation getSpriteAnimation(ActionType actionType);

    protected abstract TileActor getNextTile();

    protected abstract void destinationReached();

    protected abstract void nextTileUnavailable();

    protected abstract void resetPath(TileActor start, TileActor goal);

    protected abstract boolean canMoveToNextTile(TileActor nextTile);
}
