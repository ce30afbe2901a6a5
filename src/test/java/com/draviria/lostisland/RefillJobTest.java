/*
 * Uses a woodshed three times, then refills it for gold. Each use is a tap that starts its
 * activity, a second tap that opens the speed-up popup, the finish button, and a wait until the
 * reward doobers are gone. After the third use a tap opens the ReFillPopup without starting the
 * activity. Option one costs 2 gold and resets regenerateCount to 0 with a maximum of 3, and a
 * later tap starts the activity again.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ReFillPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: a used-up woodshed offers the refill popup, which buys more uses for gold. */
@RunWith(RobolectricTestRunner.class)
public class RefillJobTest {
    @Test
    public void usedUpWoodshedIsRefilledForGold() {
        GameHarness.startReturning();
        PlaceableActor woodshed = GameHarness.placed("woodshed", null);
        // After each finished use, regenerateCount equals the use number: 1, then 2, then 3.
        for (int use = 1; use <= 3; use++) {
            GameHarness.tapPlaced(woodshed);
            assertTrue(GameHarness.runUntil(() -> woodshed.isTransitioning, 10000));
            GameHarness.idle(500);
            // A tap on the woodshed while it is transitioning opens the speed-up popup instead of
            // starting anything.
            GameHarness.tapPlaced(woodshed);
            PopUp speedUp = GameHarness.topPopUp();
            assertTrue(speedUp instanceof SpeedUpPopup);
            GameHarness.tapActor(KiwiGame.uiStage, speedUp.findActor(WidgetId.SPEED_POPUP_FINISH_BUTTON.getName()));
            assertEquals(use, woodshed.userAsset.regenerateCount);
            // The next use waits until every doober is gone, so each use's rewards are settled
            // first.
            assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.getDooberGroup().getActors().isEmpty(), 10000));
        }

        int gold = User.getResourceCount(Resource.GOLD);
        GameHarness.tapPlaced(woodshed);
        PopUp refill = GameHarness.topPopUp();
        assertTrue(refill instanceof ReFillPopup);
        // The fourth tap does not start the activity; it only shows the refill offer.
        assertFalse(woodshed.isTransitioning);
        GameHarness.tapActor(KiwiGame.uiStage, refill.findActor(WidgetId.REFILL_OPTION_BUTTON_ONE.getName()));
        assertNull(GameHarness.topPopUp());
        // Refill option one closes the popup and takes 2 gold.
        assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
        assertEquals(0, woodshed.userAsset.regenerateCount);
        assertEquals(3, woodshed.userAsset.maxRegenerateCount);

        // After the refill the woodshed starts its activity again.
        GameHarness.tapPlaced(woodshed);
        assertTrue(GameHarness.runUntil(() -> woodshed.isTransitioning, 10000));
    }
}
