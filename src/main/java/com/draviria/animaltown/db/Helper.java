package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.BaseActor;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAnimalHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of helpers: a kind of animal that walks to an asset and does its activity. The static
 * part keeps the town's helper actors, placed from the user's helpers once the town's tiles
 * exist, and which target each busy helper works for.
 */
@DatabaseTable(tableName = "helpers")
public class Helper extends BaseDaoEnabled<Helper, String> {

    public static class HelperUnavailableException extends Exception {
        public HelperUnavailableException() {
            super("Every helper is busy");
        }
    }

    @DatabaseField(columnName = "helper_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField(columnName = "num_tiles_x", defaultValue = "1")
    public int numTilesX;

    @DatabaseField(columnName = "num_tiles_y", defaultValue = "1")
    public int numTilesY;

    private static List<HelperActor> helperActors;
    private static Object helpersStage;
    private static final Map<HelperActor, BaseActor> assignedTargets = new HashMap<HelperActor, BaseActor>();

    public Helper() {
    }

    /** The helper actors in the town, or null while the town has no tiles. */
    public static List<HelperActor> getAllHelpers() {
        placeUserHelpers();
        return helperActors;
    }

    /** Places the user's helpers once per game stage, when its tiles exist. */
    private static void placeUserHelpers() {
        if (KiwiGame.gameStage == null || TileActor.freeTiles.isEmpty() || helpersStage == KiwiGame.gameStage)
            return;
        helpersStage = KiwiGame.gameStage;
        helperActors = new ArrayList<HelperActor>();
        assignedTargets.clear();
        for (UserAnimalHelper userHelper : User.getUserHelpers()) {
            place(userHelper);
        }
    }

    private static HelperActor place(UserAnimalHelper userHelper) {
        Helper helper = userHelper.getHelper();
        TileActor tile = TileActor.getTileActorAt(userHelper.xpos, userHelper.ypos);
        if (tile == null || !tile.isWalkable())
            tile = TileActor.getRandomFreeTile();
        SpriteAnimation idle = SpriteAnimation.getAnimation(helper, ActionActor.ActionType.IDLE);
        SpriteAsset sprite = idle != null ? idle.getSpriteAsset() : null;
        HelperActor actor = new HelperActor(helper, sprite, sprite, tile, false);
        actor.setUserAnimalHelper(userHelper);
        KiwiGame.gameStage.addPlaceableActor(actor, true);
        helperActors.add(actor);
        return actor;
    }

    /** A helper bought in the market joins the town near the middle of the screen. */
    public static void addUserHelper(Helper helper) {
        placeUserHelpers();
        TileActor tile = TileActor.findClosestFreeTileOnScreenCenter(helper.numTilesX, helper.numTilesY);
        UserAnimalHelper userHelper = new UserAnimalHelper(User.getNextUserAssetOrHelperId(), helper.id,
                tile != null ? tile.isoX : 0, tile != null ? tile.isoY : 0);
        User.getUserHelpers().add(userHelper);
        if (helperActors != null)
            place(userHelper);
        PopupGroup.addPopUp(new NewAnimalHelperPopup(helper));
    }

    /** The idle helper closest to tile, or null. */
    public static HelperActor getNearestFreeHelper(TileActor tile) {
        HelperActor nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (HelperActor helper : getAllHelpers() != null ? helperActors : new ArrayList<HelperActor>()) {
            if (assignedTargets.containsKey(helper) || helper.getBasePrimaryTile() == null)
                continue;
            float distance = tile != null ? helper.getBasePrimaryTile().distanceFrom(tile) : 0;
            if (distance < nearestDistance) {
                nearest = helper;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    /** Sends the nearest idle helper to do the actor's activity. */
    public static void actWithNearestFreeHelper(PlaceableActor actor) throws HelperUnavailableException {
        if (!act(actor, actor.getBasePrimaryTile()))
            throw new HelperUnavailableException();
    }

    /** Sends the nearest idle helper to the tile; nothing happens when all are busy. */
    public static void actWithNearestFreeHelper(TileActor tile) {
        act(tile, tile);
    }

    private static boolean act(BaseActor target, TileActor near) {
        HelperActor helper = getNearestFreeHelper(near);
        if (helper == null)
            return false;
        assignedTargets.put(helper, target);
        if (target instanceof PlaceableActor)
            helper.lastTargetActor = (PlaceableActor) target;
        target.doHelperAction(helper);
        return true;
    }

    /**
     * The helper has arrived: its target starts the activity. A helper sent to a tile, or to an
     * actor that did not start, is free again.
     */
    public static void helperReached(HelperActor helper) {
        BaseActor target = assignedTargets.get(helper);
        if (target == null)
            return;
        target.helperReached(helper, null);
        if (!(target instanceof PlaceableActor) || !((PlaceableActor) target).isTransitioning) {
            assignedTargets.remove(helper);
            helper.asyncSetState(ActionActor.ActionActorState.IDLE);
        }
    }

    public static HelperActor getAssignedHelper(PlaceableActor actor) {
        for (Map.Entry<HelperActor, BaseActor> entry : assignedTargets.entrySet()) {
            if (entry.getValue() == actor)
                return entry.getKey();
        }
        return null;
    }

    /** Releases the helper working for the actor, which goes idle. */
    public static void freeAssignedHelper(PlaceableActor actor) {
        HelperActor helper = getAssignedHelper(actor);
        if (helper != null) {
            assignedTargets.remove(helper);
            helper.lastTargetActor = null;
            helper.asyncSetState(ActionActor.ActionActorState.IDLE);
        }
    }

    public static void freeHelper(HelperActor helper) {
        assignedTargets.remove(helper);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Helper && id != null && id.equals(((Helper) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
