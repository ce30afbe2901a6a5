/*
 * Runs a fixed sequence of narrated onboarding tasks from the scene graph's act loop. taskIndex
 * walks through Task in order, from -1 (not started) to the number of tasks (finished), and
 * isRunning is true only in between. On each frame act checks whether the current task is
 * complete; if so it lifts the restrictions of a forced task and starts the next one. Reaching the
 * end stores a done flag in the user preferences, unlocks the game and queues the outro popup. The
 * static instance lets other code call hasPendingTasks, and initialize must be called for the
 * tasks to begin.
 */
package com.draviria.animaltown.guidedtask;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.FUEOutroPopUp;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;
import com.draviria.animaltown.user.User;

/**
 * The guided tasks of a new player, told by the narrator: start an activity (forced: only that
 * asset can be used and the HUD is locked), open the market, then buy and place an item. When
 * they are done the tips popup ends the first play, the game is fully active and they never come back.
 */
public class GuidedTaskGroup extends Group {
    public static Group hudGroup = new Group("GUIDED_TASK_HUD_GROUP");
    public static Group popupGroup = new Group("GUIDED_TASK_POPUP_GROUP");
    private static final String DONE_PREFERENCE = "guided_tasks_done";
    /**
     * Set by the constructor to the most recently created group; hasPendingTasks reads it.
     */
    private static GuidedTaskGroup instance;

    private enum Task {
        START_ACTIVITY("Welcome! Tap a building to put a helper to work.", true),
        OPEN_MARKET("Well done! Now open the market to see what you can build.", false),
        PLACE_ITEM("Pick something you like and place it in your town.", false);

        final String narration;
        final boolean forced;

        Task(String narration, boolean forced) {
            this.narration = narration;
            this.forced = forced;
        }
    }

    private final CustomSkin skin;
    private GuidedTaskNarrationContainer narration;
    /**
     * -1 before initialize; Task.values().length once the tasks are finished or skipped.
     */
    private int taskIndex = -1;
    private PlaceableActor target;
    /**
     * Purchase count taken when PLACE_ITEM starts, so only a purchase made after that point
     * completes it.
     */
    private int purchasesAtStart;

    public GuidedTaskGroup(String name, CustomSkin skin) {
        super(name);
        this.skin = skin;
        hudGroup = new Group("GUIDED_TASK_HUD_GROUP");
        popupGroup = new Group("GUIDED_TASK_POPUP_GROUP");
        instance = this;
    }

    /**
     * Starts the tasks unless this player has done them; runs once per group.
     */
    public void initialize() {
        // A group that has started or skipped its tasks never starts them again.
        if (taskIndex >= 0) return;
        if (User.userPreferences != null && User.userPreferences.getBoolean(DONE_PREFERENCE, false)) {
            // A returning player jumps straight to the finished index, so no narration is created
            // and act does nothing.
            taskIndex = Task.values().length;
            return;
        }
        narration = new GuidedTaskNarrationContainer(skin);
        popupGroup.addActor(narration);
        startTask(0);
    }

    private boolean isRunning() {
        return taskIndex >= 0 && taskIndex < Task.values().length;
    }

    private void startTask(int index) {
        taskIndex = index;
        if (!isRunning()) {
            narration.setNarrationText("");
            // The stored flag makes initialize skip the tasks in later sessions.
            if (User.userPreferences != null) User.userPreferences.put(DONE_PREFERENCE, true);
            activateGame();
            PopupGroup.addPopUp(new FUEOutroPopUp());
            return;
        }
        Task task = Task.values()[index];
        narration.setNarrationText(task.narration);
        if (task == Task.START_ACTIVITY) {
            restrictToTarget();
        } else if (task == Task.PLACE_ITEM) {
            purchasesAtStart = KiwiGame.gameStage.confirmedPurchases;
        }
    }

    /**
     * Picks the first idle plain asset whose next activity needs a helper and no items; every
     * other idle asset is held until the task is done.
     */
    private void restrictToTarget() {
        target = null;
        for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
            // Assets without a user asset, busy with a transition or already blocked are left
            // untouched.
            if (actor.userAsset == null || actor.isTransitioning || !actor.canTransition()) continue;
            // Only the exact PlaceableActor or UpgradeableActor class qualifies, not a subclass.
            // Its next activity must be manual and take time, and the current state and level must
            // cost nothing.
            if (target == null && (actor.getClass() == PlaceableActor.class || actor.getClass() == UpgradeableActor.class)
                    && !actor.userAsset.getNextActivity().isAuto() && actor.userAsset.getActivityDuration() > 0
                    && actor.getStateCost(actor.userAsset.getState(), actor.userAsset.getLevel()).isEmpty()) {
                target = actor;
                // Speed-up stays off for the target until releaseActors switches it back on for
                // every actor.
                target.toggleSpeedUpTransitions(false);
            } else {
                // Every other eligible asset is blocked, including later matches once a target is
                // found.
                actor.setCanTransition(false);
            }
        }
    }

    private boolean isDone(Task task) {
        switch (task) {
            case START_ACTIVITY:
                // Also counts as done when no target was found or the target has left the stage,
                // so the sequence moves on instead of waiting.
                return target == null || target.parent == null || target.isTransitioning;
            case OPEN_MARKET:
                return KiwiGame.uiStage.market != null && KiwiGame.uiStage.market.visible;
            default:
                return KiwiGame.gameStage.confirmedPurchases > purchasesAtStart;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!isRunning() || KiwiGame.gameStage == null) return;
        Task task = Task.values()[taskIndex];
        if (isDone(task)) {
            if (task.forced) releaseActors();
            startTask(taskIndex + 1);
        } else if (task.forced && KiwiGame.uiStage.activeModeHud != null) {
            // Reapplied on every frame while a forced task is unfinished, so a HUD created after
            // the task began is locked too.
            KiwiGame.uiStage.activeModeHud.touchable = false;
        }
    }

    public boolean hasForcedTask() {
        return isRunning() && Task.values()[taskIndex].forced;
    }

    public static boolean hasPendingTasks() {
        return instance != null && instance.isRunning();
    }

    private static void releaseActors() {
        if (KiwiGame.gameStage == null) return;
        for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
            // Each blocked asset is unblocked and placeActivityStatus is called on it; speed-up is
            // re-enabled on every actor, not just the former target.
            if (actor.userAsset != null && !actor.canTransition()) {
                actor.setCanTransition(true);
                actor.placeActivityStatus();
            }
            actor.toggleSpeedUpTransitions(true);
        }
    }

    /**
     * Lifts every guided-task restriction.
     */
    public static void activateGame() {
        releaseActors();
        // Either the UI stage or its HUD may be absent, so both are checked before unlocking.
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.touchable = true;
        }
    }
}
