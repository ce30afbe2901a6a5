/*
 * Opens the resource shop through the HUD gold button, which shows the market popup, and checks
 * the results by searching Robolectric's captured log. tapBuy() taps a resource panel's buy button
 * and waits, and logged() reports whether any message contains the given text. Buying pack 1 must
 * log an unpaid purchase and a queued failure, leave gold unchanged and keep the market open. The
 * tapjoy panel must log the offer wall and leave gold unchanged.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 21: the HUD gold button opens the gold packs; the store answers unpaid; "earn free" opens the offer wall. */
@RunWith(RobolectricTestRunner.class)
public class ResourceShopJobTest {
    private static void tapBuy(String panel) {
        // The panel is found by its suffix, such as "1" or "tapjoy".
        Group tile = (Group) KiwiGame.uiStage.market.findActor("resource_plan_item_panel:" + panel);
        GameHarness.tapActor(KiwiGame.uiStage, tile.findActor("resource_buy_button"));
        // The half-second idle lets the purchase answer be logged before the checks.
        GameHarness.idle(500);
    }

    private static boolean logged(String text) {
        // Log messages under every tag are searched, and the first one containing the text counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void packPurchaseIsRefusedAndEarnFreeOpensTheOfferWall() {
        GameHarness.startReturning();
        int gold = User.getResourceCount(Resource.GOLD);
        GameHarness.tapActor(KiwiGame.uiStage, KiwiGame.uiStage.root.findActor("gold_button"));
        assertEquals(KiwiGame.uiStage.market, GameHarness.topPopUp());

        tapBuy("1");
        assertTrue(logged("Purchase not paid: gold_small"));
        assertTrue(logged("queued PURCHASE_PLAN_FAILURE"));
        assertEquals(gold, User.getResourceCount(Resource.GOLD));
        assertEquals(KiwiGame.uiStage.market, GameHarness.topPopUp());

        tapBuy("tapjoy");
        assertTrue(logged("offer wall for currency"));
        assertEquals(gold, User.getResourceCount(Resource.GOLD));
    }
}
