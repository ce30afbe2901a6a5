/*
 * Drives a woodshed job and a cave exploration through the running game. tapIn taps a named widget
 * in a popup and returns the popup then on top, or null when none is left. startAndTapAgain needs
 * the job already started by an earlier tap: it waits until the actor runs, then taps it again to
 * get the speed-up popup. All counts are checked against the cheer and axe read once at the start.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor.ActionActorState;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.AbandonTaskPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: a running activity is finished at once for cheer, or abandoned with its cost refunded. */
@RunWith(RobolectricTestRunner.class)
public class SpeedUpAbandonJobTest {
    private static PopUp tapIn(PopUp popUp, WidgetId button) {
        GameHarness.tapActor(KiwiGame.uiStage, popUp.findActor(button.getName()));
        return GameHarness.topPopUp();
    }

    /** Taps the running actor and returns the speed-up popup it opens. */
    private static PopUp startAndTapAgain(PlaceableActor actor) {
        assertTrue(GameHarness.runUntil(() -> actor.isTransitioning, 10000));
        GameHarness.idle(500);
        GameHarness.tapPlaced(actor);
        PopUp popUp = GameHarness.topPopUp();
        assertTrue(popUp instanceof SpeedUpPopup);
        return popUp;
    }

    @Test
    public void finishForCheerAndAbandonWithRefund() {
        GameHarness.startReturning();
        PlaceableActor woodshed = GameHarness.placed("woodshed", null);
        // Later checks are relative to these counts: finishing costs one cheer and the chop adds
        // two axes.
        int cheer = User.getResourceCount(Resource.CHEER), axe = User.getResourceCount(Resource.AXE);
        GameHarness.tapPlaced(woodshed);
        assertNull(tapIn(startAndTapAgain(woodshed), WidgetId.SPEED_POPUP_FINISH_BUTTON));
        assertFalse(woodshed.isTransitioning);
        assertEquals(cheer - 1, User.getResourceCount(Resource.CHEER));
        assertEquals(1, woodshed.userAsset.regenerateCount);
        // The doober group must empty before the axe check, which expects the two axes already
        // counted.
        assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.getDooberGroup().getActors().isEmpty(), 10000));
        assertEquals(axe + 2, User.getResourceCount(Resource.AXE));

        PlaceableActor cave = GameHarness.placed("cave", null);
        GameHarness.tapPlaced(cave);
        PopUp explore = GameHarness.topPopUp();
        assertTrue(explore instanceof ExploreSinkerPopUp);
        // Saying yes to exploring costs one axe, taking the count from axe + 2 down to axe + 1.
        assertNull(tapIn(explore, WidgetId.YES_BUTTON));
        assertEquals(axe + 1, User.getResourceCount(Resource.AXE));
        PopUp abandon = tapIn(startAndTapAgain(cave), WidgetId.SPEED_POPUP_ABANDON_TASK_BUTTON);
        assertTrue(abandon instanceof AbandonTaskPopup);
        assertNull(tapIn(abandon, WidgetId.YES_BUTTON));
        assertFalse(cave.isTransitioning);
        // Abandoning refunds that axe, back to axe + 2, and frees the cave's helper.
        assertEquals(axe + 2, User.getResourceCount(Resource.AXE));
        assertNull(Helper.getAssignedHelper(cave));
        // After a short idle, the first helper must have gone back to IDLE.
        GameHarness.idle(200);
        assertEquals(ActionActorState.IDLE, Helper.getAllHelpers().get(0).getState());
    }
}
