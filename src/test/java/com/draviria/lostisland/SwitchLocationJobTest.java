/*
 * Moves the town to the snow location and back while a woodshed job runs, then rebuilds it in
 * place. ctrlAndReload sends Ctrl down, the key and Ctrl up, waits for a new game stage with the
 * town shown, then closes leftover popups. The return from snow goes through the HUD switch button
 * instead. Actor count, gold and the running job are compared with values taken before the first
 * switch.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: Ctrl with a debug key moves the town to the snow location, the HUD button brings it home, Ctrl+R rebuilds it. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLocationJobTest {
    private static void ctrlAndReload(int keyCode) {
        FluidStage before = KiwiGame.gameStage;
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
        GameHarness.key(keyCode);
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT));
        // A different FluidStage object marks the rebuild, since townShown alone is already true
        // for the old stage.
        assertTrue(GameHarness.runUntil(() -> KiwiGame.gameStage != before && GameHarness.townShown(), 60000));
        GameHarness.idle(1000);
        // Presses BACK at most three times, each only while a popup is open, to clear popups the
        // reload opened.
        for (int i = 0; i < 3 && GameHarness.topPopUp() != null; i++) GameHarness.key(KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void switchToSnowAndBackThenRefresh() {
        GameHarness.startReturning();
        int placed = KiwiGame.gameStage.placeableActorsList.size();
        int gold = User.getResourceCount(Resource.GOLD);
        assertNull(KiwiGame.uiStage.getWidget(WidgetId.HUD_SWITCH_LOCATION_BUTTON));
        PlaceableActor woodshed = GameHarness.placed("woodshed", null);
        GameHarness.tapPlaced(woodshed);
        // The job must be running before the switch, so the later check shows that it survived the
        // trip.
        assertTrue(GameHarness.runUntil(() -> woodshed.isTransitioning, 10000));

        ctrlAndReload(244);
        assertEquals(GameLocation.SNOW, Config.CURRENT_LOCATION);
        assertEquals(gold, User.getResourceCount(Resource.GOLD));
        FluidStage snow = KiwiGame.gameStage;
        GameHarness.tapActor(KiwiGame.uiStage, KiwiGame.uiStage.getWidget(WidgetId.HUD_SWITCH_LOCATION_BUTTON));
        assertTrue(GameHarness.runUntil(() -> KiwiGame.gameStage != snow && GameHarness.townShown(), 60000));
        assertEquals(GameLocation.DEFAULT, Config.CURRENT_LOCATION);
        assertEquals(placed, KiwiGame.gameStage.placeableActorsList.size());
        // The woodshed is looked up again on the rebuilt stage rather than through the old
        // reference.
        assertTrue("the chopping goes on", GameHarness.placed("woodshed", null).isTransitioning);
        assertNull(KiwiGame.uiStage.getWidget(WidgetId.HUD_SWITCH_LOCATION_BUTTON));

        ctrlAndReload(KeyEvent.KEYCODE_R);
        assertEquals(GameLocation.DEFAULT, Config.CURRENT_LOCATION);
        assertEquals(placed, KiwiGame.gameStage.placeableActorsList.size());
    }
}
