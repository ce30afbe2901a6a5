/*
 * Runs a placed map object for its whole life: where it sits on the isometric grid, and the timed
 * activities that move its user asset from state to state. Placement goes through
 * initializeBasePrimaryTile and setNewCornerIsoCoordinates. A tap or callout click checks
 * preconditions, then either hands off to a helper (resumed in helperReached) or calls
 * startStateTransition directly. Each frame, act polls checkStateTransition against a millisecond
 * start time and duration. When time is up, completeStateTransition advances the state,
 * afterStateTransition pays rewards through doDoobersWork and syncStateChange reports to the
 * server. isTransitioning, canTransition and currentActivityIsAuto are shared by all these paths
 * and decide which branch each one takes.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActivityStatus;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Takes touch input as an IClickListener for its activity status widget, and implements
 * GameServerNotifier with empty response handlers.
 */
public class PlaceableActor extends BaseActor implements GameServerNotifier, IClickListener {
    /**
     * Query fragments for a user asset id in request URLs. Neither is read in this class, and
     * updateUserAssetIdInUrl here returns its argument unchanged.
     */
    public static String USER_ASSET_ID = "user_asset_id=";
    public static String USER_ASSET_ID_ZERO = "user_asset_id=0";
    private TileActor basePrimaryTile;
    public UserAsset userAsset;
    /**
     * The left corner is (isoX, isoY + tilesY) and the right corner is (isoX + tilesX, isoY) of
     * the primary tile. The old values keep the corners from before the last call to
     * setNewCornerIsoCoordinates.
     */
    public int leftCornerIsoX, leftCornerIsoY, rightCornerIsoX, rightCornerIsoY, oldLeftCornerIsoX, oldLeftCornerIsoY, oldRightCornerIsoX, oldRightCornerIsoY;
    /**
     * Visit marks for scans over actors. Nothing in this class sets or reads them.
     */
    public boolean isActorVisitedByDiamondScan = false;
    public boolean isVisitedInDependencyMap = false;
    /**
     * Tiles this actor occupies. clearBaseTiles unlocks each one and empties the list, and this
     * class never adds to it.
     */
    public ArrayList<TileActor> allBaseTiles = new ArrayList<TileActor>();
    /**
     * Callout and timer widget. It is null until initializeStateTransitions or
     * checkAndStartSpecifiedStateTransition creates it, so most uses check for null first.
     */
    public ActivityStatus activityStatus = null;
    /**
     * The last popup built by showSpeedUpPopup. checkPopups refreshes its countdown while it is
     * visible.
     */
    SpeedUpPopup speedupPopup = null;
    public boolean isBeingRemovedInExpansion = false;
    public int zOrder = 0;
    /**
     * Flip state last accepted for the server. placeAroundBasePrimaryTile compares it with
     * isFlipped, so a FLIP action goes out once per change rather than on every placement.
     */
    protected boolean lastFlipStatus;
    /**
     * Set from the next activity's isAuto when an auto start is checked, and cleared on cancel. It
     * decides whether a tap shows the status briefly or offers a speed-up.
     */
    private boolean currentActivityIsAuto = false;
    //defines if an actor can change state and is currently doing an activity
    public boolean isTransitioning = false;
    
    //start epoch time of currently running state transition
    private long stateTransitionStartEpochTime = 0;
    
    //duration of current state transition
    private long currentStateTransitionDuration = 0;

    //defines whether the asset can move on to a next state
    protected boolean canTransition = false;
    
    //start epoch time of auto Activitity status callout show time
    private long autoActivitiyStatusShowEpochTime = 0;
    
    //defines whether currently this can speedup or not 
	private boolean canSpeedUpTransitions = true;
    
    /**
     * The flip flag is set before placement because getTilesX and getTilesY swap axes when
     * flipped, so the footprint tested on the tile depends on it. Setting lastFlipStatus to match
     * isFlipped also means no FLIP is sent for the starting orientation.
     */
    public PlaceableActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset);
        setFlippedStatus(isFlipped);
        initializeBasePrimaryTile(baseTile);
    }

    /**
     * Links the actor and its user asset in both directions. The asset must not be null.
     */
    public void afterPlace(UserAsset userAsset) {
        setUserAsset(userAsset);
    }

    /**
     * Placement that may fall back to any free tile when the requested one is taken.
     */
    public boolean initializeBasePrimaryTile(final TileActor baseTile) {
        return initializeBasePrimaryTile(baseTile, false);
    }

    /**
     * Returns true only when the requested tile accepted the actor. If the actor lands on a free
     * tile through the fallback, the result is still false. Corners are updated only after place
     * succeeds. With checkForInconsistency set, an unavailable tile leaves the actor where it was.
     * Without it, a free tile is searched. If none is found the actor is only moved to the
     * requested tile without occupying it.
     */
    public boolean initializeBasePrimaryTile(final TileActor baseTile, boolean checkForInconsistency) {
        boolean isSuccessfullyPlaced = false;
        if (baseTile != null) {
            if (canPlaceOn(baseTile)) {
                setBasePrimaryTile(baseTile);
                isSuccessfullyPlaced = getBasePrimaryTile().place(this);
                if (isSuccessfullyPlaced) {
                    setNewCornerIsoCoordinates();
                }
            } else if (!checkForInconsistency) {
                // placeOnFreeTile calls back into the one-argument overload, which sets
                // basePrimaryTile when it finds a tile. That is why the null test below tells
                // whether the search failed.
                placeOnFreeTile();
                if (basePrimaryTile == null) {
                    //no free tile found, fall back to the requested tile
                    baseTile.move(this);
                }
            }
        }
        return isSuccessfullyPlaced;
    }

    /**
     * Walkable if the asset's category is walkable or the asset counts as a path. False when no
     * user asset is bound.
     */
    public boolean isWalkable() {
        return (userAsset != null && (userAsset.getAsset().getAssetCategory().isWalkable() || isPath()));
    }

    /**
     * Any asset id containing the substring "path" counts, wherever it occurs in the id.
     */
    public boolean isPath() {
        return (userAsset != null && userAsset.getAsset().id.contains("path"));
    }

    public boolean canPlaceOn(final TileActor baseTile) {
        return (baseTile != null && baseTile.isAvailable(this));
    }

    /**
     * Unlocks tiles before dropping the primary tile so that the grid cells become free again.
     * remove relies on this.
     */
    public void clearBaseTiles() {
        for (TileActor baseTile : allBaseTiles) {
            baseTile.unlock();
        }
        allBaseTiles.clear();
        setBasePrimaryTile(null);
    }

    /**
     * Takes the first tile in TileActor.freeTiles order that fits this actor's footprint. If none
     * fits, nothing changes.
     */
    public void placeOnFreeTile() {
        TileActor availableTile = null;
        for (TileActor tileActor : TileActor.freeTiles) {
            if (tileActor.isAvailable(this)) {
                availableTile = tileActor;
                break;
            }
        }
        if (availableTile != null) {
            initializeBasePrimaryTile(availableTile);
        }
    }

    /**
     * Needs basePrimaryTile to be set. Example: primary tile (10,4) with a 2x3 unflipped asset
     * gives left corner (10,7) and right corner (12,4).
     */
    public void setNewCornerIsoCoordinates() {
        oldLeftCornerIsoX = leftCornerIsoX;
        oldLeftCornerIsoY = leftCornerIsoY;
        oldRightCornerIsoX = rightCornerIsoX;
        oldRightCornerIsoY = rightCornerIsoY;
        leftCornerIsoX = getBasePrimaryTile().isoX;
        rightCornerIsoX = getBasePrimaryTile().isoX + getTilesX();
        leftCornerIsoY = getBasePrimaryTile().isoY + getTilesY();
        rightCornerIsoY = getBasePrimaryTile().isoY;
    }

    /**
     * Footprint width in tiles. It defaults to 1 when no asset is loaded. When flipped, the
     * asset's Y count is used, so a 3x2 asset flipped reports tilesX 2 and tilesY 3.
     */
    public int getTilesX() {
        int tiles = 1;
        if (isFlipped) {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesY;
            }
        } else {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesX;
            }
        }
        return tiles;
    }

    public int getTilesY() {
        int tiles = 1;
        if (isFlipped) {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesX;
            }
        } else {
            if (getAsset() != null) {
                tiles = ((TiledAsset) getAsset()).tilesY;
            }
        }
        return tiles;
    }

    private void setUserAsset(UserAsset userAsset) {
        this.userAsset = userAsset;
        userAsset.associatedActor = this;
    }

    /**
     * Re-occupies the primary tile after a change such as a flip. lastFlipStatus is updated even
     * in purchase mode, so a flip made while purchasing is never sent later by this method.
     */
    protected void placeAroundBasePrimaryTile() {
        if (getBasePrimaryTile() != null) {
            getBasePrimaryTile().place(this);
            if (lastFlipStatus != isFlipped) {
                lastFlipStatus = isFlipped;
                if(!KiwiGame.gameStage.purchaseMode) {
            		ServerApi.takeAction(ServerAction.FLIP, this, null, true);
                }
            }
        }
    }

    /**
     * A null state leaves the current texture. The texture is chosen by both state and asset
     * level.
     */
    protected void setStateAsset(AssetState state) {
        if (state != null) {
            setAsset(state.getTiledAsset(userAsset.getLevel()));
        }
    }

    /**
     * After a new asset loads, the actor is moved back onto its primary tile and the status widget
     * and context menu are re-placed, so they follow the new asset.
     */
    @Override
    public void loadAsset() {
        super.loadAsset();
        if (basePrimaryTile != null) {
            basePrimaryTile.move(this);
        }
        placeActivityStatus();
        KiwiGame.gameStage.placeContextMenu();
    }

    /**
     * Completion is polled only while canTransition is true, so an asset that cannot transition
     * never finishes a running timer here.
     */
    @Override
    public void act(float delta) {
        if (canTransition) {
            if (checkStateTransition()) {
                completeStateTransition();
            }
            checkAndHideAutoActivityStatus();
        }
        super.act(delta);
    }

    /**
     * Becomes true only when asked for and the user asset allows it. It is always false with no
     * user asset.
     */
    public void setCanTransition(boolean value) {
    	if (value && userAsset != null) {
			canTransition = userAsset.canTransition();
		} else {
			canTransition = false;
		}
	}
    
    public boolean canTransition() {
        return canTransition;
    }
    
    /**
     * Rewards for the state just left are always paid. If the asset cannot transition further and
     * a next state exists, that state's rewards are paid too, and their map replaces the first one
     * before the special rewards are merged in. A null next state means a one-shot item, so the
     * actor is removed from the stage after the HARVEST_AND_REMOVE sync.
     */
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int rewardsLevel) {
        Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(prevState, rewardsLevel);
        if (!userAsset.canTransition() && currentState != null) {
            resourcesDifference = doDoobersWork(currentState, rewardsLevel);
        }
        User.combineResourceDifferenceMaps(resourcesDifference, specialRewards);
        if (prevState.getActivity().isPostContract()) {
        	userAsset.resetContractLevel();
        }
        syncStateChange(currentState, resourcesDifference);
        // The regenerate count grows by one per limited harvest and stops at maxRegenerateCount.
        // allPreConditionsCompleted then blocks further harvests until a refill.
        if (userAsset.maxRegenerateCount > 0 && prevState.getActivity().isLimitedHarvest() && userAsset.regenerateCount < userAsset.maxRegenerateCount) {
			userAsset.regenerateCount ++;
        }
        if (currentState != null) {
            setAsset(currentState.getTiledAsset(userAsset.getLevel()));
            canTransition = userAsset.canTransition();
            if (canTransition) {
                showNextActivityCallout();
            }
            checkAndStartAutoStateTransition();
        } else {
            //need to remove the asset here since it's not an inifinitely transitioning item
            KiwiGame.gameStage.removeActor(this);
        }
    }

    /**
     * For assets that can transition, this creates the status widget and may start an auto
     * activity. Otherwise the current state's rewards are paid and synced once. In inventory mode
     * only decorations do this. Any exception is printed and swallowed, so loading carries on.
     */
    public void initializeStateTransitions() {
        if (userAsset != null) {
            canTransition = userAsset.canTransition();
            if (canTransition) {
                this.activityStatus = KiwiGame.gameStage.createActivityStatus(this);
                showNextActivityCallout();
                checkAndStartAutoStateTransition();
            } else {
                try {
                    if (!KiwiGame.gameStage.inventoryMode || userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
                        Map<DbResource.Resource, Integer> resourcesDifference = doDoobersWork(userAsset.getState(), userAsset.level);                  
                        syncStateChange(userAsset.getState(), resourcesDifference);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public void placeActivityStatus() {
        if (activityStatus != null) {
            activityStatus.activate();
            activityStatus.attach(this);
        }
    }

    /**
     * Also shows popups as a side effect. Any required collectable with a positive quantity opens
     * the complete-asset popup and fails the check. A limited harvest that has used all its
     * regenerations opens the refill popup instead. It returns true only when neither applies and
     * no transition is running.
     */
    protected boolean allPreConditionsCompleted() {
        boolean result = false;
        if (canTransition && !isTransitioning) {
            List<AssetStateCollectable> requiredCollectables = getCollectableCost(userAsset.getState());
            boolean collectablesPresent = true;
            if (requiredCollectables != null) {
                for (AssetStateCollectable requiredCollectable : requiredCollectables) {
                	if (requiredCollectable.quantity > 0) {
                        PopupGroup.addPopUp(new CompleteAssetPopup(this, KiwiGame.getSkin()));
                        collectablesPresent = false;
                        break;
					}
                }
            }
            if (collectablesPresent) {
            	//if it is harvestable have to check if the ability to harvest remains
            	if (userAsset.maxRegenerateCount > 0 && userAsset.getState().getActivity().isLimitedHarvest() && userAsset.regenerateCount >= userAsset.maxRegenerateCount) {
            		UiText jamPopupBody = UiText.RECHARGE_AXE_GENERATOR_POPUP_TITLE;
                    ReFillPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.AXE_GENERATOR, userAsset, jamPopupBody, "axe_refill");
				} else {
					result = true;
				}
			}
        }
        return result;
    }

    /**
     * Always uses the user asset's current level.
     */
    public List<AssetStateCollectable> getCollectableCost(AssetState assetState) {
        return assetState.getAllCollectables(userAsset.getLevel());
    }

    public Collection<AssetStateReward> getRewards(AssetState assetState, int level) {
        return assetState.getAllRewards(level);
    }
    
    /**
     * Post-contract activities pay rewards by the stored contract level, and the level argument is
     * ignored for them.
     */
    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level) {
        return assetState.getActivity() != null && assetState.getActivity().isPostContract() ?
                    assetState.getRewardCollectables(userAsset.getContractLevel()) : assetState.getRewardCollectables(level);
    }

    protected void sendActvityStartEventToServer(Map<DbResource.Resource, Integer> stateTransitionCost) {
       ServerApi.takeAction(ServerAction.ACTIVITY_START, this, stateTransitionCost, true);
    }

    /**
     * Does nothing unless the asset can transition and is idle. Durations are held in
     * milliseconds: a 30-second activity gives 30000. If the user asset is already in transition
     * (as when resuming at game start), the saved start time in seconds is converted. Otherwise
     * the current server time is used. Costs, the server start event and the helper assignment
     * apply only to a fresh start with a nonzero duration. A zero-duration activity is then
     * finished by act on a following frame.
     */
    public void startStateTransition(Map<DbResource.Resource, Integer> stateTransitionCost) {
        if (canTransition && !isTransitioning) {
            showNextActivityCallout();

            // state transition duration
            if (!checkAndInitContractConditions()) {
                currentStateTransitionDuration = userAsset.getActivityDuration() * 1000;
            }

            // set state transition start time
            if (userAsset.isInTransition()) {
                stateTransitionStartEpochTime = userAsset.getActivityStartTime() * 1000L;
            } else {
                stateTransitionStartEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            }

            showTimer(currentStateTransitionDuration);

            isTransitioning = true;
            placeActivityStatus();

            if (!userAsset.isInTransition() && currentStateTransitionDuration != 0) {                
                AssetState assetState = userAsset.getState();
                Map<IGameItem, Integer> stateCost = getStateCost(assetState, userAsset.getLevel());

                Set<IGameItem> itemsRequired = stateCost.keySet();

                for (IGameItem item : itemsRequired) {
                    int itemRequiredCount = stateCost.get(item);

                    if (item.getGameItemType().equals(IGameItem.GameItemType.COLLECTABLE)) {                        
                        Collectable collectable = (Collectable) item;                       
                        int collectableNewCount = User.getCollectableCount(collectable.id);
                        // The collectable count read just above is passed as the current count
                        // when reporting the reduction to the server.
                        User.reduceCollectableCountAtServer(collectable, itemRequiredCount, collectableNewCount);
                    }

                    if (item.getGameItemType().equals(IGameItem.GameItemType.RESOURCE)) {
                        if (stateTransitionCost == null) {
                            // A null cost map is created here so that resource costs still reach
                            // the ACTIVITY_START event. Each resource cost is stored as a negative
                            // difference.
                            stateTransitionCost = User.getNewResourceDifferenceMap();
                        }
                        stateTransitionCost.put(((DbResource) item).getResource(), -itemRequiredCount);
                    }
                }

                sendActvityStartEventToServer(stateTransitionCost);

                HelperActor helper = Helper.getAssignedHelper(this);
                if (helper != null) {
                    helper.getUserAnimalHelper().assign(userAsset);
                    ServerApi.takeAction(ServerAction.HELPER_ACT, helper, this, null, true);
                }

                // Stored in seconds, matching the value that the resume branch above multiplies by
                // 1000.
                userAsset.setActivityStartTime(Utility.getCurrentEpochTimeOnServer());
            }
            if(userAsset.getState() != null) {
            	NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
            	NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, userAsset.getState(), currentStateTransitionDuration, User.getGamePlayNotificationId(userAsset.id));
            }
        }
    }

    /**
     * No cost map is passed, so only costs derived from the state are sent.
     */
    public void startStateTransitionAtGameStart() {
        startStateTransition(null);
    }

    /**
     * Auto activities start with no helper and no tap. The status widget is hidden, and
     * checkAndHideAutoActivityStatus and tap control it afterwards.
     */
    protected void checkAndStartAutoStateTransition() {
        if (canTransition) {
            currentActivityIsAuto = userAsset.getNextActivity().isAuto();
            if (currentActivityIsAuto) {
                if (activityStatus != null) {
                    activityStatus.deactivate();
                }
                startStateTransition(null);
            }
        }
    }

    /**
     * Works in milliseconds and needs elapsed time strictly greater than the duration. With a
     * start of 1000 and a duration of 5000, it first returns true on a frame after 6000.
     */
    protected boolean checkStateTransition() {
        if (isTransitioning) {
            long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            long elapsedTime = currentEpochTime - stateTransitionStartEpochTime;

            if (activityStatus != null) {
                //update activity status timer 
                activityStatus.updateTimer((int) elapsedTime);
            }

            checkPopups(elapsedTime);
            
            if (elapsedTime > currentStateTransitionDuration) {
                return true;
            }
        }
        return false;
    }

    /**
     * The speed-up popup is shown the duration plus one second minus the elapsed time. With a
     * duration of 5000 and 1200 elapsed, it shows 4800. Once time is up, an abandon-task popup
     * open for this actor is stashed.
     */
    protected void checkPopups(long elapsedTime) {
        //refresh speedupPopup timer if showing
        if (speedupPopup != null && speedupPopup.visible) {
            speedupPopup.updateTimerValue((currentStateTransitionDuration + 1000) - elapsedTime);
        }
        //automatically close abandon task popup
        if (elapsedTime > currentStateTransitionDuration) {
            AbandonTaskPopup abandonTask = (AbandonTaskPopup) PopupGroup.findPopUp(WidgetId.ABANDON_TASK_POPUP);
            if (abandonTask != null && abandonTask.getActiveActor() == this) {
                abandonTask.stash();
            }
        }
    }

    /**
     * Unlike checkStateTransition, this returns seconds. The millisecond start is divided by 1000
     * with integer division. It is 0 when idle and feeds the speed-up cost check.
     */
    public long getElapsedTime() {
        long elapsedTime = 0;
        if (isTransitioning) {
            long currentEpochTime = Utility.getCurrentEpochTimeOnServer();
            elapsedTime = currentEpochTime - (stateTransitionStartEpochTime / 1000);
        }
        return elapsedTime;
    }

    public void completeStateTransitionAtGameStart() {
        completeStateTransition();
    }

    /**
     * The previous state is recorded only if none is set yet, so it keeps the earliest one.
     * Rewards use level 1 and an empty special-reward map. Quest events are sent after
     * afterStateTransition, and they use prevState, so they still fire when that call removes the
     * actor. CATEGORY_STATE is skipped when no next state exists.
     */
    public void completeStateTransition() {
        if (isTransitioning) {
            isTransitioning = false;
            AssetState prevState = userAsset.getState();
            if(userAsset.getPreviousState() == null) {
            	userAsset.setPrevAssetState(prevState);
            }
            userAsset.moveToNextState();
            AssetState currentState = userAsset.getState();
            
            Helper.freeAssignedHelper(this);
            cancelNotification(currentState);
            afterStateTransition(prevState, currentState, User.getNewResourceDifferenceMap(), 1);
            QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, prevState.getAsset(), prevState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.SPEED_UP, prevState.getAsset(), prevState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.CATEGORY_ACTIVITY, prevState.getAsset().getAssetCategory(), prevState.getActivity());
            QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, prevState.getAsset(), currentState);
            if (currentState != null) {
                QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, prevState.getAsset().getAssetCategory(), currentState.name);
            }
        }
    }
    
    /**
     * Cancels both notification kinds for the given state under this user asset's notification id.
     */
    public void cancelNotification(AssetState currentState) {
        NotificationTask.cancel(NotificationEventType.ASSET_ACTIVITY, currentState, User.getGamePlayNotificationId(userAsset.id));
        NotificationTask.cancel(NotificationEventType.ASSET_STATE, currentState, User.getGamePlayNotificationId(userAsset.id));
    }
    
    /**
     * A null state means the asset is harvested and removed on the server. Either way the state
     * start time is stamped in server seconds.
     */
    protected void syncStateChange(AssetState currentState, Map<DbResource.Resource, Integer> resourcesDifference) {
        if (currentState != null) {
            ServerApi.takeAction(ServerAction.CHANGE_ASSET_STATE, this, resourcesDifference, true);
        } else {
            ServerApi.takeAction(ServerAction.HARVEST_AND_REMOVE, this, resourcesDifference, true);
        }
        if(userAsset != null) {
        	userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
        }
    }

    /**
     * Each item in the current state's cost is given back through addToUserGameItem, which adds
     * into the difference map. A map passed in by the caller receives these refunds as well. The
     * totals are applied locally before ACTIVITY_CANCEL is sent. Then the flags are cleared so
     * that a new start is allowed, and the callout is shown again.
     */
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourcesDifference) {
        Map<IGameItem, Integer> stateCost = getStateCost(userAsset.getState(), userAsset.getLevel());

        Set<IGameItem> itemsConsumed = stateCost.keySet();
        if (resourcesDifference == null) {
            resourcesDifference = User.getNewResourceDifferenceMap();
        }
        for (IGameItem item : itemsConsumed) {
            int itemConsumedCount = stateCost.get(item);
            item.addToUserGameItem(itemConsumedCount, resourcesDifference, null, null);
        }
        User.updateResourceCount(resourcesDifference);
        ServerApi.takeAction(ServerAction.ACTIVITY_CANCEL, this, resourcesDifference, true);
        userAsset.cancelActivity();
        isTransitioning = false;
        currentActivityIsAuto = false;
        Helper.freeAssignedHelper(this);
        showNextActivityCallout();
    }

    /**
     * The remaining harvest count is shown only when the asset type can regenerate and the current
     * activity is a limited harvest. With a max of 5 and a count of 2 the callout shows 3.
     */
    protected void showNextActivityCallout() {
        if (activityStatus != null) {
            if (userAsset.getAsset().maxRegenerateCount > 0) {
                if (userAsset.getState().getActivity().isLimitedHarvest()) {
                    activityStatus.setRegenerateCount(userAsset.maxRegenerateCount - userAsset.regenerateCount);
                    activityStatus.setCountVisibility(true);
                } else {
                    activityStatus.setCountVisibility(false);
                }
            }
            showCallout();
            activityStatus.activate();
            activityStatus.attach(this);
        }
    }

    /**
     * For a next activity that is post-contract, the icon of the first reward collectable at the
     * contract level is shown, built as the doober folder plus id plus "_inventory.png", with
     * image offsets (-9,-35). All other cases show no image at offsets (8,20).
     */
    private void showCallout() {
        if (activityStatus != null && userAsset.getNextActivity() != null) {
            if (userAsset.getNextActivity().isPostContract()) {
                List<AssetStateRewardCollectable> rewards = userAsset.getState().getRewardCollectables(userAsset.getContractLevel());
                if (rewards.size() > 0) {
                    activityStatus.showCallout(userAsset.getNextActivity(), Config.ASSET_FOLDER_DOOBERS + "/" + ((Collectable)rewards.get(0).getReward()).id + "_inventory.png");
                    activityStatus.setImageCoordinates(-9, -35);
                } else {
                    activityStatus.showCallout(userAsset.getNextActivity(), "");
                    activityStatus.setImageCoordinates(8, 20);
                }
            } else {
                activityStatus.showCallout(userAsset.getNextActivity(), "");
                activityStatus.setImageCoordinates(8, 20);
            }
        }
    }
    
    protected void showTimer(long totalTimerDurationInMillis) {
        if (activityStatus != null) {
            activityStatus.initializeTimer(totalTimerDurationInMillis);
            activityStatus.activate();
        }
    }

    /**
     * While an auto activity runs, the status shows for Config.AUTO_ACTIVITY_STATUS_SHOW_TIME
     * after the stamp set by tap or helperReached. While the stamp is 0, the difference is the
     * whole epoch time, so the status hides on the first check.
     */
    protected boolean checkAndHideAutoActivityStatus() {
        boolean hidden = false;
        if (isTransitioning && currentActivityIsAuto) {
            long currentEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            if (currentEpochTime - autoActivitiyStatusShowEpochTime >= Config.AUTO_ACTIVITY_STATUS_SHOW_TIME) {
                if (activityStatus != null) {
                    activityStatus.deactivate();
                }
                autoActivitiyStatusShowEpochTime = 0;
                hidden = true;
            }
        }
        return hidden;
    }
        
    /**
     * Hides the status while paused. resume brings it back through placeActivityStatus.
     */
    @Override
    public void pause() {
        super.pause();
        if (activityStatus != null) {
            activityStatus.deactivate();
        }
    }

    @Override
    public void resume() {
        super.resume();
        placeActivityStatus();
    }

    /**
     * Passing false skips allPreConditionsCompleted and its popups, but canTransition is still
     * required.
     */
    public boolean checkPreConditionsOnly(final boolean checkPreConditions) {
         return (canTransition && (!checkPreConditions || allPreConditionsCompleted()));
    }

    /**
     * Manual activities with a nonzero duration need a free helper. If none is free, the
     * everyone-busy popup shows and the result is false. The helper path returns true before the
     * transition actually begins, because it begins in helperReached. Auto or zero-duration
     * activities start at once.
     */
    public boolean checkPreConditionsAndStartStateTransition(final boolean checkPreConditions) {
        boolean started = false;
        if (checkPreConditionsOnly(checkPreConditions)) {
            if (!userAsset.getNextActivity().isAuto() && userAsset.getActivityDuration() != 0) {
                try {
                    Helper.actWithNearestFreeHelper(this);
                    started = true;
                } catch (Helper.HelperUnavailableException e) {
                    Gdx.app.debug(getClass().getName(), "Helper Unavailable for " + this, e);
                    PopupGroup.addPopUp(new EveryonebusyPopup());
                }
            } else {
                startStateTransition(null);
                started = true;
            }
        }
        return started;
    }

    protected void onActivityStatusCalloutClick() {
        checkPreConditionsAndStartStateTransition(true);
    }
    
    /**
     * Only single taps act, and edit mode ignores them. A tap always shows the inspect popup.
     * During an auto activity it re-shows the status and restarts its show timer. During a manual
     * one it offers a speed-up. When idle it tries to start the next activity.
     */
    @Override
    public void tap(int count) {
        //border actors pass the tap on to the nearest border
        if (name.equals(Config.SECOND_BORDER_NAME) || name.equals(Config.FINAL_BORDER_FOG_NAME)) {
        	BorderActor borderActor = BorderActor.findNearestBorderActor(this);
        	if (borderActor != null && !borderActor.isBeingRemovedInExpansion) {
                borderActor.tap(count);
            }
		} else if (userAsset != null && !KiwiGame.gameStage.editMode) {
			if (count == 1) {
				InspectableAssetPopup.show(userAsset.getState());
				if (canTransition) {
					if (isTransitioning) {
						if (currentActivityIsAuto) {
							activityStatus.activate();
							autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
						} else {
							showSpeedUpPopup();					
						}
					} else {
						checkPreConditionsAndStartStateTransition(true);
					}
				}
			}
        }		
    }

    /**
     * Returns null for a null state or when both reward lists are null. Otherwise it returns a map
     * of resource gains. In inventory mode only happiness is paid, using the asset's stored
     * happiness count instead of the reward quantity, and that count is not increased again.
     * Outside inventory mode, happiness rewards also add to the asset's count. The Set merges
     * doobers that compare equal.
     */
    protected Map<DbResource.Resource, Integer> doDoobersWork(AssetState state, int level) {
    	Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
        if (state == null) {
            resourcesDiffernce = null;
        } else {	                
            Set<Doober> doobers = new HashSet<Doober>();
            Collection<AssetStateReward> rewards = getRewards(state, level);
            List<AssetStateRewardCollectable> reward_collectables = getCollectableRewards(state, level);
            if (rewards == null && reward_collectables == null) {
                resourcesDiffernce = null;
            } else {
                if (rewards != null) {
                    Iterator<AssetStateReward> rewardIterator = rewards.iterator();
                    while (rewardIterator.hasNext()) {
                        AssetStateReward reward = rewardIterator.next();
                        if (reward.quantity > 0 && (!KiwiGame.gameStage.inventoryMode || reward.getResource().name().equals(DbResource.Resource.HAPPINESS.name()))) {
                            int quantity;
                            if (KiwiGame.gameStage.inventoryMode) {
                                quantity = userAsset.getHappinessCount();
                            } else {                                    
                                quantity = reward.quantity;
                            }
                            Doober doober = Doober.getDoober(reward.getResource().getDooberTextureAsset(), reward.getResource(), quantity);
                            doobers.add(doober);
                            if (reward.getResource().equals(DbResource.Resource.HAPPINESS) && !KiwiGame.gameStage.inventoryMode) {
                                userAsset.addHappinessCount(quantity);
                            }
                            resourcesDiffernce.put(reward.getResource(), quantity);
                        }
                    }
                }
                if (reward_collectables != null && !reward_collectables.isEmpty() && !KiwiGame.gameStage.inventoryMode) {
                    List<Float> probabilityList = new ArrayList<Float>();
                    for (AssetStateRewardCollectable reward_collectable : reward_collectables) {
                        probabilityList.add(reward_collectable.getProbability());
                    }
                    // One collectable reward at most is chosen by the listed probabilities. An
                    // index of -1 means none was drawn.
                    int executableIndex = new DistributedProbabilityModel(probabilityList, false).getNextIndex();
                    if (executableIndex != -1) {
                        AssetStateRewardCollectable reward_collectable = reward_collectables.get(executableIndex);
                        AssetStateRewardCollectable.RewardType rewardType = reward_collectable.getRewardType();
                        Doober doober;
                        if (rewardType != null) {
                            switch (rewardType) {
                                case COLLECTIBLE:
                                    Collectable collectable = (Collectable) reward_collectable.getReward();
                                    if (collectable == null)
                                    	break;
                                    doober = collectable.throwAround(getBasePrimaryTile(), reward_collectable.quantity);
                                    if (doober != null) {
                                        doobers.add(doober);
                                    }
                                    break;
                                case ASSET:
                                    Asset asset = (Asset) reward_collectable.getReward();
                                    if (asset == null)
                                    	break;
                                    // An asset reward is placed next to this actor's footprint, so
                                    // the tile counts follow the flip state.
                                    asset.placeAround(getBasePrimaryTile(), getTilesX(), getTilesY());
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                popOutDoobers(doobers);                
            } 
        }
        return resourcesDiffernce;
    }

    /**
     * Slots are spaced by width divided by the number of doobers, but never closer than
     * Config.DOOBER_WIDTH. Example: width 200, height 100 and two doobers give a spacing of 100.
     * The first starts at (x+100, y+25), arcs through (x+50, y+75) and lands at (x, y - h/4). The
     * second's midpoint x is x+(100+100)/2 = x+100 and it lands at x+100.
     */
    protected void popOutDoobers(Set<Doober> doobers) {
        if (!doobers.isEmpty()) {
            int spanWidth = (int) width;
            int spanHeight = (int) height;
            int spacing = spanWidth / doobers.size();
            if (spacing < Config.DOOBER_WIDTH) {
                spacing = Config.DOOBER_WIDTH;
            }
            int nextSlot = 0;
            for (Doober doober : doobers) {
                // Only doobers not yet animated are launched. Setting POPPING_UP keeps one from
                // being launched twice, and the slot advances only for launched doobers.
                if (doober.currentState == null) {
                    Vector2 startPoint = toScreenCoordinates(this.x + (spanWidth / 2), this.y + (spanHeight / 4));
                    Vector2 midPoint = toScreenCoordinates(this.x + ((spanWidth / 2) + nextSlot) / 2, this.y + ((spanHeight * 3) / 4));
                    Vector2 finalPoint = toScreenCoordinates(this.x + nextSlot, this.y - (doober.height / 4));
                    // The points are computed on the game stage, then converted to fixed UI stage
                    // coordinates, where the doobers are animated.
                    KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(startPoint);
                    KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(midPoint);
                    KiwiGame.uiStage.getFixedStageCoordinatesFromScreenPos(finalPoint);
                    nextSlot += spacing;
                    doober.x = startPoint.x;
                    doober.y = startPoint.y;
                    doober.currentState = Doober.DooberState.POPPING_UP;
                    doober.action(
                            Sequence.$(
                                    MoveTo.$(midPoint.x, midPoint.y, Config.DOOBER_SCALE_TIME),
                                    MoveTo.$(finalPoint.x, finalPoint.y, 2 * Config.DOOBER_SCALE_TIME),
                                    ScaleTo.$(Config.DOOBER_FALL_SCALE_X, Config.DOOBER_FALL_SCALE_Y, Config.DOOBER_SCALE_TIME),
                                    Parallel.$(
                                            MoveBy.$(doober.width / 4, doober.width / 8, Config.DOOBER_SCALE_TIME),
                                            ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
                                    ),
                                    ScaleTo.$(Config.DOOBER_JERK_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME),
                                    ScaleTo.$(Config.DOOBER_SCALE, Config.DOOBER_SCALE, Config.DOOBER_SCALE_TIME)
                            ).setCompletionListener(doober));
                    if (!KiwiGame.gameStage.editMode) {
                        SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
                    }
                }
            }
        }
    }

    public void toggleSpeedUpTransitions(final boolean canSpeedUpTransitions) {
        this.canSpeedUpTransitions = canSpeedUpTransitions;
    }

    /**
     * The popup opens only when speed-up is enabled, the activity has a positive duration and the
     * speed-up cost for the elapsed seconds is positive.
     */
    private void showSpeedUpPopup() {
        //speed up feature is allowed and activity duration is more than 0 and cost is more than 0 
        if (canSpeedUpTransitions && userAsset.getActivityDuration() > 0 && userAsset.getSpeedCost(getElapsedTime()) > 0) {
            speedupPopup = new SpeedUpPopup(this);
            PopupGroup.addPopUp(speedupPopup);
        }
    }

    protected void onActivityStatusProgressBarClick() {
        if (isTransitioning) {
            showSpeedUpPopup();
        }
    }

    /**
     * Ignored when no user asset is bound. Other widget ids do nothing.
     */
    @Override
    public void click(WidgetId widgetId) {
    	if(userAsset != null) {
    		switch (widgetId) {
            case ACTIVITY_STATUS_CALLOUT_BUTTON:
                onActivityStatusCalloutClick();
                break;
            case ACTIVITY_STATUS_PROGRESS_BAR:
                onActivityStatusProgressBarClick();
                break;
            default:
                break;
        }
			
		}    	
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    /**
     * Straight-line distance in iso tile units between primary tiles. A delta of (3,4) gives 5. It
     * returns -1 when either tile is null, because the exception is caught.
     */
    @Override
    public float distanceFrom(TileActor helperBasePrimaryTile) {
        float distance = -1.0f;
        try {
            float x_d = helperBasePrimaryTile.isoX - getBasePrimaryTile().isoX;
            float y_d = helperBasePrimaryTile.isoY - getBasePrimaryTile().isoY;
            distance = (float) Math.sqrt(x_d * x_d + y_d * y_d);
        } catch (NullPointerException e) {
            //Do Nothing
        }
        return distance;
    }

    /**
     * Distance of the primary tile from iso (0,0), or -1 without a primary tile.
     */
    public float distanceFromOrigin() {
        float distance = -1.0f;
        try {
            float x = getBasePrimaryTile().isoX;
            float y = getBasePrimaryTile().isoY;
            distance = (float) Math.sqrt(x * x + y * y);
        } catch (NullPointerException e) {
            //Do Nothing
        }
        return distance;
    }

    /**
     * Touch is disabled on the actor and its status while the helper walks over, so no second tap
     * can start another activity meanwhile. helperReached turns it back on.
     */
    @Override
    public void doHelperAction(final HelperActor helper) {
        fade();
        touchable = false;
        if (activityStatus != null) {
            activityStatus.touchable = false;
        }
        helper.moveTo(this);
    }

    /**
     * The resources map from the helper becomes the start cost. A sound and the helper's activity
     * start only for manual activities, and only when the start actually happened.
     */
    @Override
    public void helperReached(final HelperActor helper, Map<DbResource.Resource, Integer> resourcesDifference) {
        fadeIn();
        startStateTransition(resourcesDifference);
        touchable = true;
        if (activityStatus != null) {
            activityStatus.touchable = true;
        }
        
        if (isTransitioning) {
            if (currentActivityIsAuto) {
                activityStatus.activate();
                autoActivitiyStatusShowEpochTime = Utility.getCurrentEpochTimeMillisOnServer();
            } else {
                SoundManager.resolveAndPlaySound(userAsset.getAsset().getAssetCategory().id, userAsset.getNextActivity().id);
                helper.startActivity(userAsset.getNextActivity());
            }
        }
    }

    /**
     * Acts only while attached to a parent, so a second remove does nothing. The helper and status
     * are released and the tiles unlocked before the user asset and the actor itself are removed.
     */
    @Override
    public void remove() {        
        if (parent != null) {
            Helper.freeAssignedHelper(this);
            if (activityStatus != null && activityStatus.parent != null) {
                this.activityStatus.remove();
                this.activityStatus = null;
            }
            IsometricRenderer.updateDependencyMap(this, 0, false);
            this.clearBaseTiles();
            if (userAsset != null) {
                userAsset.remove();
            }            
            super.remove();
        }
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
    }
    
    @Override
    public void onGameServerRequestFailure() {
    }

    public String display() {
        return "Actor: [pos: " + "(" + getBasePrimaryTile() + ")" + ", userAsset: " + userAsset + " ]";
    }

    /**
     * Returns the last synced flip flag, which can differ from isFlipped until
     * placeAroundBasePrimaryTile runs.
     */
    public boolean getFlippedStatus() {
        return lastFlipStatus;
    }

    /**
     * Sets both flags together so that no FLIP action is sent for this change.
     */
    private void setFlippedStatus(boolean status) {
        lastFlipStatus = status;
        this.isFlipped = status;
    }

    public boolean isFlipped() {
        return isFlipped;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    public TileActor getBasePrimaryTile() {
        return basePrimaryTile;
    }

    public TileActor setBasePrimaryTile(TileActor basePrimaryTile) {
        this.basePrimaryTile = basePrimaryTile;
        return basePrimaryTile;
    }

    /**
     * The status is drawn after the actor so that it appears on top.
     */
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        drawActivityStatus(batch, parentAlpha);
    }
    
    /**
     * In edit mode, or when the asset cannot transition, the status is marked invisible. It stays
     * hidden until other code makes it visible again.
     */
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha) {
        if (activityStatus != null && activityStatus.visible && !KiwiGame.gameStage.editMode && canTransition) {
            activityStatus.draw(batch, parentAlpha);
        } else if (activityStatus != null) {
            activityStatus.visible = false;
        }
    }

    public boolean isCurrentActivityAuto() {
        return currentActivityIsAuto;
    }

	/**
	 * Refreshes the texture and transition flag for the current state, then auto-starts if the
	 * next activity is auto.
	 */
	public void startStateTransitionIfAny() {
		setAsset(userAsset.getState().getTiledAsset(userAsset.getLevel()));
		canTransition = userAsset.canTransition();
		if (canTransition) {
			showNextActivityCallout();
		}
		checkAndStartAutoStateTransition();
	}

    public int getActivityDuration(AssetState aState) {
        return getActivityDuration(aState, userAsset.getLevel());
    }

    /**
     * Level 1 uses the state's base duration. Other levels use the first ACTIVITY_TIME_KEY
     * property for that level, parsed as an int, and fall back to the base when none exists.
     * Example: level 3 with a property value of "120" gives 120. A value that is not a number
     * throws NumberFormatException.
     */
    public int getActivityDuration(AssetState aState, int targetLevel) {
        int activityDuration;
        if (targetLevel == 1) {
            activityDuration = aState.getActivityDuration();
        } else {
            List<AssetStateProperty> lst = AssetStateProperty.getValue(aState.id, targetLevel, AssetState.ACTIVITY_TIME_KEY);
            activityDuration = (lst!=null && lst.size()> 0) ? Integer.parseInt(lst.get(0).value) : aState.getActivityDuration(); 
        }
        return activityDuration;
    }

    /**
     * Any running transition is cancelled first, which refunds its costs. canTransition is forced
     * true so the jump to the target state can start without preconditions. On success the given
     * costs are synced and applied locally, and collectable shortfalls are only printed. On
     * failure the old flag is restored, the contract level reset and the previous state restored.
     * Then that state's transition, if any, is resumed.
     */
    public boolean checkAndStartSpecifiedStateTransition(final AssetState target, final Map<DbResource.Resource, Integer> stateTransitionCost, final Map<Collectable, Integer> collectableCost) {
        boolean started = false;
        if (isTransitioning) {
            cancelStateTransition(null);
        }
        boolean oldCanTransition = canTransition;
        canTransition = true;
        userAsset.moveToSpecifiedState(target);
        if (checkPreConditionsAndStartStateTransition(false)) {
            syncStateChange(target, stateTransitionCost);
            if (activityStatus == null) {
                activityStatus = KiwiGame.gameStage.createActivityStatus(this);
                showNextActivityCallout();
            }
            if (stateTransitionCost != null) {
            	User.updateResourceCount(stateTransitionCost);
	        }
            if (collectableCost != null) {
                for (Collectable collectable : collectableCost.keySet()) {
                    try {
                    	User.reduceCollectableCount(collectable, collectableCost.get(collectable));
                    } catch (User.NegativeCountException e) {
                        e.printStackTrace();
                    }
                }
            }
            started = true;
        } else {
            canTransition = oldCanTransition;
			userAsset.resetContractLevel();
			userAsset.moveToSpecifiedState(userAsset.getPreviousState());
            startStateTransitionIfAny();
        }
        return started;
    }

	/**
	 * Has a side effect: when the current state is the asset's ZCONTRACT state and a contract
	 * level is set, it writes that level's duration in milliseconds into
	 * currentStateTransitionDuration before returning true.
	 */
	public boolean checkAndInitContractConditions() {
		boolean result;
		AssetState contractState = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
		if (contractState != null && userAsset.getState().id == contractState.id && userAsset.getContractLevel() != 0) {
			currentStateTransitionDuration = userAsset.getActivityDuration(userAsset.getContractLevel()) * 1000;
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Collects the state's required collectables at the user asset's current level and never
	 * returns null. A collectable listed twice keeps the later quantity.
	 */
	public Map<IGameItem, Integer> getStateCost(AssetState aState, int level) {
		Map<IGameItem, Integer> costMap = new HashMap<IGameItem, Integer>();

		List<AssetStateCollectable> requiredCollectables = aState.getAllCollectables(userAsset.getLevel());

		if (requiredCollectables != null) {
			for (AssetStateCollectable requiredCollectable : requiredCollectables) {
				Collectable collectable = requiredCollectable.getCollectable();
				int collectableReqCount = requiredCollectable.quantity;
				costMap.put(collectable, collectableReqCount);
			}
		}
		return costMap;
	}
}
