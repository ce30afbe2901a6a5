/*
 * A scene2d Stage that draws the town through its own camera and decides which actor each touch
 * belongs to. The constructor stacks four groups: base tiles, a world group that paints placeable
 * actors in IsometricRenderer's sorted order, an overlay, and a status group that takes touches
 * but draws nothing. The camera centre (cameraX, cameraY) and zoom are shared by
 * toStageCoordinates, worldToScreen and moveCamera, and every camera move re-places the context
 * menu. Touches are tracked by pointer to tell a tap, a drag and a pinch apart. The actor that
 * accepts touchDown keeps touchDragged and touchUp. The caller repeats afterInitialize until it
 * returns true; the mode flags are mirrored on KiwiGame.uiStage.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.RelativeActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryItemPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SellItemPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The town: tiles, placed assets in isometric order, fog above them and the activity statuses,
 * seen through a camera that pans and zooms. It gets the touches the UI stage leaves and runs the
 * edit, purchase and inventory modes with the context menu of the selected actor.
 */
public class FluidStage extends Stage implements IGameStage, IClickListener {
    /**
     * zoom scales world units per screen pixel, so 0.5 shows the town at twice the size and 2 at
     * half. TAP_SLOP is in screen pixels and is checked on each axis separately.
     */
    private static final float MIN_ZOOM = 0.5f, MAX_ZOOM = 2f, ZOOM_STEP = 0.25f, TAP_SLOP = 12f;
    /**
     * Counts distinct ground spots cached over this stage's life, across all caches it builds, not
     * per cache.
     */
    private static final int SPRITE_CACHE_LIMIT = 2000;

    public BaseGroup baseTileGroup;
    public Group overlayGroup;
    private final Group worldGroup;
    private final Group statusGroup;
    public boolean commonLibInitialized = false;
    public boolean editMode = false;
    public boolean inventoryMode = false;
    public boolean purchaseMode = false;
    public List<PlaceableActor> placeableActorsList = new ArrayList<PlaceableActor>();
    public List<PlaceableActor> repositionedActors = new ArrayList<PlaceableActor>();
    public PlaceableActor contextSelectedActor = null;
    /**
     * Raised once by each successful confirmPlacement and never reset here.
     */
    public int confirmedPurchases = 0;

    /**
     * Pending ground spots; every initCache() call empties the list, whether or not it cached
     * them.
     */
    private final List<Integer[]> groundCoords = new ArrayList<Integer[]>();
    /**
     * Keys of the form "x_y", e.g. "3_5"; a spot whose key is already present is never added to a
     * cache again.
     */
    private final Set<String> cachedGround = new HashSet<String>();
    /**
     * afterInitialize's step counter. Nothing here resets it, so the load sequence runs once per
     * stage instance.
     */
    private int initStep = 0;
    /**
     * cameraX and cameraY are the world point shown at the centre of the screen.
     */
    private float cameraX, cameraY, zoom = 1f;

    /**
     * Latest screen position of each finger down, keyed by pointer; two or more entries mean a
     * pinch.
     */
    private final Map<Integer, Vector2> pointers = new HashMap<Integer, Vector2>();
    /**
     * The actor that accepted the touch-down; it is the one that receives the drag and the
     * release.
     */
    private Actor touchTarget;
    private boolean dragging;
    /**
     * downX/downY are where the touch began, for the slop test; lastX/lastY give the pan delta
     * between moves; pinchDistance is the finger spacing at the previous move.
     */
    private float downX, downY, lastX, lastY, pinchDistance;

    public FluidStage(int width, int height, boolean stretch) {
        super(width, height, stretch);
        // Static renderer and actor state is cleared before any actor of this stage is created, so
        // the depth sort and tile statics begin empty.
        IsometricRenderer.clear();
        TileActor.disposeOnFinish();
        RelativeActor.disposeOnFinish();
        baseTileGroup = new BaseGroup("BASE_TILE_GROUP");
        worldGroup = new Group("WORLD_GROUP") {
            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                // Drawing follows the shared sorted list rather than child order. The parent check
                // draws only actors that are currently children of this group.
                for (PlaceableActor actor : IsometricRenderer.getSortedActors()) {
                    if (actor.visible && actor.parent == this) actor.draw(batch, parentAlpha);
                }
            }
        };
        overlayGroup = new Group("OVERLAY_GROUP");
        // Statuses get touches here but are drawn by their actors, in the actors' depth order.
        statusGroup = new Group("STATUS_GROUP") {
            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
            }
        };
        // super.addActor bypasses this class's override, which would reroute placeable actors. The
        // order of these four calls sets the layering, each drawn above the one before.
        super.addActor(baseTileGroup);
        super.addActor(worldGroup);
        super.addActor(overlayGroup);
        super.addActor(statusGroup);
        // The camera starts at the stage centre; firstRender() then clamps it to the map.
        cameraX = width / 2f;
        cameraY = height / 2f;
    }

    /**
     * One step a call: 1 builds the town, 2 restarts the running activities, 3 places the helpers
     * and the upgrade icons of finished, idle buildings and centres the camera, 4 reports
     * completion (the loading progress then reaches 100).
     */
    public boolean afterInitialize(int loadCount) {
        // Pre-increment, so the first call runs case 1; the fourth and later calls return true.
        switch (++initStep) {
            case 1:
                new UserAssetRenderer().initialize();
                return false;
            case 2:
                if (UserAssetRenderer.userAssetIdMap != null) {
                    // The loop runs over a copy, so changes to the map made during it cannot break
                    // the iteration.
                    for (UserAsset userAsset : new ArrayList<UserAsset>(UserAssetRenderer.userAssetIdMap.values())) {
                        startActivities(userAsset);
                    }
                }
                return false;
            case 3:
                // This runs in step 3 because step 2 still reads userAssetIdMap.
                UserAssetRenderer.disposeAfterInitialize();
                Helper.getAllHelpers();
                for (PlaceableActor actor : placeableActorsList) {
                    // Only upgradeable actors that are not mid-activity and whose asset is in its
                    // last state get the icon check.
                    if (actor instanceof UpgradeableActor && !actor.isTransitioning && actor.userAsset.getState().isLastState())
                        ((UpgradeableActor) actor).checkAndAddUpgradeIcon();
                }
                centerGameScreen();
                return false;
            default:
                return true;
        }
    }

    /**
     * An activity that was running goes on from its start time, or completes now if its time is
     * already up.
     */
    private void startActivities(UserAsset userAsset) {
        PlaceableActor actor = userAsset.associatedActor;
        // Assets with no actor, or whose actor is not attached to a parent, are skipped.
        if (actor == null || actor.parent == null) return;
        // Assets with no next activity are left alone: their rewards were paid when placed.
        if (!userAsset.canTransition()) return;
        // Read before initializeStateTransitions(), so the decision reflects the state the asset
        // was loaded with.
        boolean running = userAsset.isInTransition();
        actor.initializeStateTransitions();
        if (running) {
            actor.startStateTransitionAtGameStart();
            // Example: start 1000, duration 300 and server time 1400 give elapsed 400, which is at
            // least 300, so the activity is completed at once. At 1200 it would only be resumed.
            long elapsed = com.draviria.animaltown.util.Utility.getCurrentEpochTimeOnServer() - userAsset.getActivityStartTime();
            if (elapsed >= userAsset.getActivityDuration()) {
                actor.completeStateTransitionAtGameStart();
            }
        }
    }

    /**
     * The map's keys are ignored and every list is appended. Repeated spots are filtered later by
     * cachedGround.
     */
    public void addBaseTileCoords(HashMap<Integer, ArrayList<Integer[]>> coords) {
        for (ArrayList<Integer[]> list : coords.values()) {
            groundCoords.addAll(list);
        }
    }

    /**
     * Ground for a tile opened later (map expansion); it joins the sprite cache at once.
     */
    public void addGroundTile(TileActor tile) {
        int x = tile.isoX, y = tile.isoY;
        // With larger base tiles, an even coordinate moves down to the odd one below it, so (4, 7)
        // becomes (3, 7) and -2 becomes -3. With size 1 the spot is kept as it is.
        if (Config.BASETILE_ISO_SIZE != 1) {
            x = x % 2 != 0 ? x : x - 1;
            y = y % 2 != 0 ? y : y - 1;
        }
        groundCoords.add(new Integer[]{x, y});
        // Each call builds a separate cache, so every opened tile adds one more cache id.
        initCache();
    }

    /**
     * Puts the pending ground tiles into one new cache of KiwiGame.spriteCache, at most
     * SPRITE_CACHE_LIMIT sprites in all; each ground spot is cached once.
     */
    public boolean initCache() {
        TiledAsset art = TiledAsset.BASE_BORDER_TILE;
        // The shared tile art is loaded on demand before its region is read.
        if (!art.isLoaded()) art.load();
        TextureRegion region = art.getTextureRegion();
        // When there is no region, nothing is pending, or the limit is reached, no cache is begun;
        // the pending spots are still cleared below.
        if (region != null && !groundCoords.isEmpty() && cachedGround.size() < SPRITE_CACHE_LIMIT) {
            KiwiGame.spriteCache.beginCache();
            Vector2 p = new Vector2();
            for (Integer[] c : groundCoords) {
                // The limit is checked again for each spot. Set.add returns false for a key
                // already cached, which skips the spot.
                if (cachedGround.size() >= SPRITE_CACHE_LIMIT || !cachedGround.add(c[0] + "_" + c[1])) continue;
                // p is reused for every spot and overwritten by the conversion.
                TileActor.getMapCoordinatesFromIsoCoordinatesIsoSize(c[0], c[1], Config.getInitialMapSizeY(), Config.BASETILE_ISO_SIZE, p);
                KiwiGame.spriteCache.add(region, p.x, p.y);
            }
            // endCache() returns the new cache's id, which is stored in KiwiGame.spriteCacheIds.
            KiwiGame.spriteCacheIds.add(KiwiGame.spriteCache.endCache());
        }
        groundCoords.clear();
        // Always returns true.
        return true;
    }

    public void firstRender() {
        // Moving to the current centre clamps the constructor's starting point to the map bounds
        // and places the menu.
        moveCamera(cameraX, cameraY);
    }

    /**
     * Prunes transparency data, and once per stage replays stored purchases and wires the device
     * services (billing, Tapjoy).
     */
    public void secondRender() {
        GameAssetManager.TextureAsset.afterSecondRender();
        // The flag limits this block to the first call on this stage instance.
        if (!commonLibInitialized) {
            KiwiGame.handleUnprocessedTransactions();
            KiwiGame.deviceApp.afterInitialize();
            commonLibInitialized = true;
        }
    }

    public void pause() {
        // Fingers held across a pause might never be released, so both the pointer table and the
        // target are dropped rather than left as a stale pinch or drag.
        pointers.clear();
        touchTarget = null;
        for (PlaceableActor actor : placeableActorsList) actor.pause();
    }

    public void resume() {
        for (PlaceableActor actor : placeableActorsList) actor.resume();
    }

    /**
     * Empty: this stage does no work on these calls.
     */
    public void create() {
    }

    public void resize(int width, int height) {
    }

    public void render() {
    }

    public void beforeInitialize() {
    }

    // ---------------------------------------------------------------- actors

    /**
     * Placeable actors always join the depth-sorted world layer.
     */
    @Override
    public void addActor(Actor actor) {
        // Any PlaceableActor joins the world group; every other actor is added at stage level,
        // above the four layers.
        if (actor instanceof PlaceableActor) {
            addPlaceableActor((PlaceableActor) actor, false);
        } else {
            super.addActor(actor);
        }
    }

    public void addPlaceableActor(PlaceableActor actor, boolean sortNow) {
        // The parent check stops a second list entry when an actor is re-added; the dependency
        // update still runs on every call.
        if (actor.parent != worldGroup) {
            worldGroup.addActor(actor);
            placeableActorsList.add(actor);
        }
        // 1 is passed when adding here; removeActor passes 0.
        IsometricRenderer.updateDependencyMap(actor, 1, sortNow);
    }

    /**
     * Null is ignored. A placeable actor also leaves the lists; remove() frees its tiles, helper
     * and user asset.
     */
    @Override
    public void removeActor(Actor actor) {
        if (actor == null) return;
        // Deselecting first hides the menu and unfocuses the actor before it leaves the stage.
        if (actor == contextSelectedActor) removeContextActor();
        if (actor instanceof PlaceableActor) {
            placeableActorsList.remove(actor);
            repositionedActors.remove(actor);
            IsometricRenderer.updateDependencyMap((PlaceableActor) actor, 0, false);
        }
        actor.remove();
    }

    public void syncRepositionedActors() {
        for (PlaceableActor actor : repositionedActors) {
            // One DRAG_ASSET action is sent for each list entry; the list is emptied afterwards.
            ServerApi.takeAction(ServerAction.DRAG_ASSET, actor, null, true);
        }
        repositionedActors.clear();
    }

    public ActivityStatus createActivityStatus(PlaceableActor actor) {
        ActivityStatus status = new ActivityStatus(KiwiGame.getSkin(), actor);
        // Statuses and upgrade buttons go into statusGroup, so touchDown offers them touches
        // before anything else and edit mode can switch them off together.
        statusGroup.addActor(status);
        return status;
    }

    public Container createUpgradeButton(UpgradeableActor actor) {
        Container button = new Container(UiAsset.CALLOUT_BG, WidgetId.UPGRADE_BUTTON);
        statusGroup.addActor(button);
        return button;
    }

    // ---------------------------------------------------------------- camera

    /**
     * World units per screen pixel on one axis; without stretching both axes use the larger.
     */
    private float unit(boolean yAxis) {
        float ux = width / screenW(), uy = height / screenH();
        // Example: a 800x480 stage on a 1600x800 screen gives 0.5 across and 0.6 up. Without
        // stretching both become 0.6, so the whole stage fits. The result is then multiplied by
        // zoom.
        if (!stretch) ux = uy = Math.max(ux, uy);
        return (yAxis ? uy : ux) * zoom;
    }

    private float screenW() {
        // Falls back to the stage size when Gdx.graphics is absent.
        return Gdx.graphics == null ? width : Gdx.graphics.getWidth();
    }

    private float screenH() {
        return Gdx.graphics == null ? height : Gdx.graphics.getHeight();
    }

    /**
     * Y-down screen pixels to world coordinates through the camera.
     */
    @Override
    public void toStageCoordinates(int screenX, int screenY, Vector2 out) {
        out.x = cameraX + (screenX - screenW() / 2) * unit(false);
        // Screen y grows downward, so it is flipped. Example: screen 800x480, unit 1, camera (400,
        // 240), touch at y 0: 480 - 1 - 0 - 240 = 239, so world y is 479.
        out.y = cameraY + (screenH() - 1 - screenY - screenH() / 2) * unit(true);
    }

    /**
     * World coordinates to y-up screen pixels.
     */
    public Vector2 worldToScreen(float x, float y) {
        // The inverse mapping, giving y-up pixels: world y 479 with the camera at 240 maps back to
        // 479.
        return new Vector2((x - cameraX) / unit(false) + screenW() / 2, (y - cameraY) / unit(true) + screenH() / 2);
    }

    /**
     * Keeps the camera centre over the map bounds.
     */
    private void moveCamera(float x, float y) {
        int sizeY = Config.getInitialMapSizeY();
        // The four corner tiles give the map's leftmost, rightmost, lowest and highest points.
        Vector2 left = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X, Config.MAP_END_Y, sizeY, new Vector2());
        Vector2 right = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X, Config.MAP_START_Y, sizeY, new Vector2());
        Vector2 bottom = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_START_X, Config.MAP_START_Y, sizeY, new Vector2());
        Vector2 top = TileActor.getMapCoordinatesFromIsoCoordinates(Config.MAP_END_X, Config.MAP_END_Y, sizeY, new Vector2());
        // Right and top are widened by one tile because the converted points are tile corners
        // (other code adds half a tile to reach a centre).
        cameraX = Math.max(left.x, Math.min(x, right.x + TiledAsset.getTileWidth()));
        cameraY = Math.max(bottom.y, Math.min(y, top.y + TiledAsset.getTileHeight()));
        // Re-placing after every move keeps the menu over its actor as the view pans or zooms.
        placeContextMenu();
    }

    public void moveCameraToTileActor(TileActor tile) {
        if (tile != null) {
            moveCamera(tile.x + TiledAsset.getTileWidth() / 2f, tile.y + TiledAsset.getTileHeight() / 2f);
        }
    }

    public void centerGameScreen() {
        int[] centre = Config.getDefaultGameCenterCoords();
        Vector2 p = TileActor.getMapCoordinatesFromIsoCoordinates(centre[0], centre[1], Config.getInitialMapSizeY(), new Vector2());
        moveCamera(p.x + TiledAsset.getTileWidth() / 2f, p.y + TiledAsset.getTileHeight() / 2f);
    }

    public void deltaZoomIn() {
        // A smaller zoom means fewer world units per pixel, so the view magnifies: 1, then 0.75,
        // then a floor of 0.5.
        zoom = Math.max(MIN_ZOOM, zoom - ZOOM_STEP);
        moveCamera(cameraX, cameraY);
    }

    public void deltaZoomOut() {
        // Steps 1, 1.25 and so on, up to a cap of 2.
        zoom = Math.min(MAX_ZOOM, zoom + ZOOM_STEP);
        moveCamera(cameraX, cameraY);
    }

    // ---------------------------------------------------------------- touches

    /**
     * The touched actor is looked for from the top: statuses, fog, world actors front to back,
     * then the tile. A second finger starts a pinch zoom.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Every pointer is recorded before the pinch check, so a second finger is counted.
        pointers.put(pointer, new Vector2(x, y));
        if (pointers.size() > 1) {
            // Marking the gesture as a drag stops the later release from counting as a tap. A
            // second finger is not offered to any actor, and touchTarget keeps the first finger's
            // target.
            dragging = true;
            pinchDistance = pinchDistance();
            return true;
        }
        downX = lastX = x;
        downY = lastY = y;
        dragging = false;
        Vector2 w = new Vector2();
        toStageCoordinates(x, y, w);
        // In edit mode statusGroup is not touchable, so statuses are skipped.
        touchTarget = statusGroup.touchable ? deliverDown(statusGroup.hit(w.x, w.y), w, pointer) : null;
        if (touchTarget == null) touchTarget = deliverDown(overlayGroup.hit(w.x, w.y), w, pointer);
        List<PlaceableActor> sorted = IsometricRenderer.getSortedActors();
        // The sorted list is drawn first to last, so walking it backwards tries the front-most
        // actor first. An actor must both report a hit and accept touchDown to become the target.
        for (int i = sorted.size() - 1; i >= 0 && touchTarget == null; i--) {
            PlaceableActor actor = sorted.get(i);
            if (actor.parent != worldGroup || !actor.visible || !actor.touchable) continue;
            Vector2 local = toLocal(actor, w.x, w.y);
            if (actor.hit(local.x, local.y) != null && actor.touchDown(local.x, local.y, pointer)) touchTarget = actor;
        }
        if (touchTarget == null) touchTarget = deliverDown(baseTileGroup.hit(w.x, w.y), w, pointer);
        // The touch-down is claimed even when no actor accepted it.
        return true;
    }

    /**
     * Offers the touch to the hit actor and then its parents, as the stage does.
     */
    private Actor deliverDown(Actor hit, Vector2 world, int pointer) {
        // Climbs from the hit actor toward the root and returns the first actor whose touchDown
        // returns true.
        for (Actor actor = hit; actor != null && actor != root; actor = actor.parent) {
            Vector2 local = toLocal(actor, world.x, world.y);
            if (actor.touchDown(local.x, local.y, pointer)) return actor;
        }
        return null;
    }

    private Vector2 toLocal(Actor actor, float x, float y) {
        // Recurses up to the root, then applies each ancestor's child transform on the way down,
        // giving coordinates in the actor's own space.
        if (actor == null || actor == root) return new Vector2(x, y);
        Vector2 p = toLocal(actor.parent, x, y);
        Group.toChildCoordinates(actor, p.x, p.y, p);
        return p;
    }

    private float pinchDistance() {
        // Called only with at least two pointers; with three or more it uses the first two in
        // HashMap order.
        Vector2[] p = pointers.values().toArray(new Vector2[0]);
        return (float) Math.hypot(p[0].x - p[1].x, p[0].y - p[1].y);
    }

    /**
     * A move past TAP_SLOP turns the touch into a drag: the selected actor moves in edit and
     * purchase mode, anything else pans the camera.
     */
    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        Vector2 point = pointers.get(pointer);
        // A pointer not in the table, such as one dropped by pause(), is ignored.
        if (point == null) return false;
        point.set(x, y);
        if (pointers.size() > 1) {
            float distance = pinchDistance();
            if (pinchDistance > 0 && distance > 0) {
                // Old spacing over new: fingers spreading from 100 to 200 pixels turn zoom 1 into
                // 0.5, which magnifies. The result is clamped to the zoom range.
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * pinchDistance / distance));
                moveCamera(cameraX, cameraY);
            }
            // The baseline moves with each event, so the zoom changes step by step rather than
            // from the first spacing.
            pinchDistance = distance;
            return true;
        }
        // Each axis is tested alone: a move of 10 pixels on both axes stays a tap, while 13 on
        // either one starts a drag.
        if (!dragging && (Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP)) {
            dragging = true;
        }
        if (dragging) {
            if (isMovingSelection()) {
                Vector2 w = new Vector2();
                toStageCoordinates(x, y, w);
                Vector2 local = toLocal(touchTarget, w.x, w.y);
                touchTarget.touchDragged(local.x, local.y, pointer);
            } else {
                // The camera moves against the finger. Dragging 10 pixels right at unit 1 moves
                // cameraX 10 to the left. Screen y points down, so a downward drag raises cameraY.
                moveCamera(cameraX - (x - lastX) * unit(false), cameraY + (y - lastY) * unit(true));
            }
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private boolean isMovingSelection() {
        // Only the selected, draggable target in edit or purchase mode is moved; any other drag
        // pans the camera.
        return touchTarget instanceof DraggableActor && touchTarget == contextSelectedActor && (editMode || purchaseMode);
    }

    /**
     * A release without a drag is a tap on the touched actor; a dragged selection is dropped.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // A release from a pointer that is not being tracked is ignored.
        if (pointers.remove(pointer) == null) return false;
        if (!pointers.isEmpty()) {
            // The finger left after a pinch drags on from where it is.
            Vector2 remaining = pointers.values().iterator().next();
            lastX = remaining.x;
            lastY = remaining.y;
            return true;
        }
        Actor target = touchTarget;
        touchTarget = null;
        // A dragged selection in edit or purchase mode does not count as moved, so it still gets
        // touchUp to drop it; any other drag suppresses the tap.
        boolean moved = dragging && !(target instanceof DraggableActor && target == contextSelectedActor && (editMode || purchaseMode));
        // While an item is being placed, only that item takes taps.
        if (target != null && !moved && (!purchaseMode || target == contextSelectedActor)) {
            Vector2 w = new Vector2();
            toStageCoordinates(x, y, w);
            Vector2 local = toLocal(target, w.x, w.y);
            target.touchUp(local.x, local.y, pointer);
        }
        // Cleared only when the last finger lifts.
        dragging = false;
        return true;
    }

    // ---------------------------------------------------------------- modes and context menu

    public void startEditMode() {
        // Repeated calls are ignored, so the UI stage is told only once.
        if (editMode) return;
        editMode = true;
        // stopEditMode() makes statuses touchable again.
        statusGroup.touchable = false;
        KiwiGame.uiStage.startEditMode();
    }

    public void stopEditMode() {
        if (!editMode) return;
        editMode = false;
        removeContextActor();
        statusGroup.touchable = true;
        KiwiGame.uiStage.stopEditMode();
    }

    public void startInventoryMode() {
        // Unlike edit mode, repeated calls are not guarded and reach the UI stage each time.
        inventoryMode = true;
        KiwiGame.uiStage.startInventoryMode();
    }

    public void stopInventoryMode() {
        inventoryMode = false;
        KiwiGame.uiStage.stopInventoryMode();
    }

    public void startPurchaseMode() {
        purchaseMode = true;
        KiwiGame.uiStage.startPurchaseMode();
    }

    /**
     * An item still being placed is taken off the map (it stays in the inventory if it came from
     * there).
     */
    public void stopPurchaseMode() {
        if (!purchaseMode) return;
        // Held before removeContextActor() clears the field.
        PlaceableActor pending = contextSelectedActor;
        // Cleared first, so the removeActor call below finds nothing selected and does not
        // deselect a second time.
        purchaseMode = false;
        removeContextActor();
        if (pending != null) {
            // A countable house being placed was already counted, so that count is taken back.
            if (pending.userAsset != null && pending.userAsset.getAsset().isCountableHouse()) User.houseCount--;
            removeActor(pending);
        }
        KiwiGame.uiStage.stopPurchaseMode();
    }

    private ContextMenu contextMenu() {
        if (KiwiGame.uiStage == null) return null;
        // The flag picks which menu is current.
        return purchaseMode ? KiwiGame.uiStage.purchaseModeContextMenu : KiwiGame.uiStage.editModeContextMenu;
    }

    /**
     * Selects the actor and shows the edit or purchase menu above it, with this stage handling
     * its buttons.
     */
    public void setContextActor(PlaceableActor actor, boolean fromInventory) {
        if (actor == null) return;
        // Selecting a different actor deselects the old one; selecting the same actor again keeps
        // it.
        if (contextSelectedActor != null && contextSelectedActor != actor) removeContextActor();
        contextSelectedActor = actor;
        actor.focus();
        ContextMenu menu = contextMenu();
        if (menu != null) {
            // This stage becomes the listener, so click() handles the menu's buttons.
            menu.setListener(this);
            menu.activate();
        }
        // Sets the confirm button's state right away for the new selection.
        if (actor instanceof DraggableActor) onAvailabilityChanged((DraggableActor) actor);
        placeContextMenu();
    }

    public void removeContextActor() {
        PlaceableActor actor = contextSelectedActor;
        contextSelectedActor = null;
        if (KiwiGame.uiStage != null) {
            if (KiwiGame.uiStage.editModeContextMenu != null) KiwiGame.uiStage.editModeContextMenu.deactivate();
            if (KiwiGame.uiStage.purchaseModeContextMenu != null) KiwiGame.uiStage.purchaseModeContextMenu.deactivate();
        }
        if (actor != null) actor.unfocus();
    }

    /**
     * Puts the visible menu above the selected actor, kept inside the UI viewport.
     */
    public void placeContextMenu() {
        PlaceableActor actor = contextSelectedActor;
        ContextMenu menu = contextMenu();
        if (actor == null || menu == null) return;
        // The anchor is the top centre of the actor, turned into y-up screen pixels and then into
        // fixed-stage coordinates.
        Vector2 p = worldToScreen(actor.x + actor.width / 2, actor.y + actor.height);
        KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(p);
        // Example: UI width 800, menu width 200, anchor x 780: 780 - 100 = 680, capped at 800 -
        // 200 = 600.
        menu.x = Math.max(0, Math.min(p.x - menu.width / 2, Config.UI_VIEWPORT_WIDTH - menu.width));
        menu.y = Math.max(0, Math.min(p.y, Config.UI_VIEWPORT_HEIGHT - menu.height));
    }

    /**
     * While placing, the confirm button is enabled only where the item fits.
     */
    public void onAvailabilityChanged(DraggableActor actor) {
        ContextMenu menu = contextMenu();
        if (purchaseMode && actor == contextSelectedActor && menu != null) {
            // In purchase mode the confirm button follows the selected actor's availability.
            menu.configureButton(WidgetId.EDIT_CONFIRM_BUTTON, actor.isAvailable);
        }
    }

    public void click(WidgetId widgetId) {
        PlaceableActor actor = contextSelectedActor;
        // Button clicks with no selected actor do nothing.
        if (actor == null) return;
        switch (widgetId) {
            case EDIT_FLIP_BUTTON:
                if (actor instanceof DraggableActor) ((DraggableActor) actor).flipInPlace();
                break;
            case EDIT_SELL_BUTTON:
                if (actor.userAsset != null) PopupGroup.addPopUp(new SellItemPopup(actor.userAsset, KiwiGame.getSkin(), null));
                break;
            case EDIT_STORE_BUTTON:
                if (actor instanceof DraggableActor && actor.userAsset != null) PopupGroup.addPopUp(new InventoryItemPopup((DraggableActor) actor, KiwiGame.getSkin()));
                break;
            case EDIT_CONFIRM_BUTTON:
                if (actor instanceof DraggableActor) confirmPlacement((DraggableActor) actor);
                break;
            case EDIT_CANCEL_BUTTON:
                // Cancel ends purchase mode (which drops the pending item) and then inventory mode
                // if it is on.
                stopPurchaseMode();
                if (inventoryMode) stopInventoryMode();
                break;
            default:
                break;
        }
    }

    /**
     * Places the item where it is shown. A market item is paid for now (a jam popup instead when
     * short); an inventory item leaves the inventory. Then its activities start.
     */
    private void confirmPlacement(DraggableActor actor) {
        UserAsset userAsset = actor.userAsset;
        if (userAsset == null) return;
        Map<DbResource.Resource, Integer> cost = null;
        if (!userAsset.isInventoryItem) {
            if (JamPopup.show(userAsset.getAsset(), null, 0, JamPopup.JamPopupSource.MARKET, "", "")) return;
            cost = User.getNewResourceDifferenceMap();
            // Only costs with a non-negative quantity are charged, at the discounted price and
            // negated: a discounted cost of 50 becomes -50.
            for (AssetCost assetCost : userAsset.getAsset().getCosts()) {
                if (assetCost.quantity >= 0) cost.put(assetCost.getResource(), -assetCost.getCostAfterAnyDiscount());
            }
        }
        // Placement comes before any payment or inventory change, so a failed placement leaves
        // resources and inventory untouched.
        if (!actor.placeOnShownTile()) return;
        if (cost != null) {
            User.updateResourceCount(cost);
            ServerApi.takeAction(ServerAction.PURCHASE_ASSET, actor, cost, true);
        } else {
            // Inventory path: no resources change; the item leaves the inventory and the server is
            // told.
            userAsset.isInventoryItem = false;
            userAsset.removeAssetFromInventory();
            ServerApi.takeAction(ServerAction.INVENTORY, actor, null, true);
        }
        actor.initializeStateTransitions();
        confirmedPurchases++;
        // Deselecting before stopPurchaseMode() leaves it no pending actor, so the item just
        // placed stays on the map and the house count is not reduced.
        removeContextActor();
        stopPurchaseMode();
        if (inventoryMode) stopInventoryMode();
    }

    public void focus() {
    }

    public void unfocus() {
    }
}
