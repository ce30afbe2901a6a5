/*
 * Upgrades one bakery through its upgrade icon and completes another that is a building site. The
 * same UpgradeBuildingPopUp is confirmed twice. The first tap buys the missing silver for gold,
 * and the second spends it and starts the upgrade, after which the level is awaited in real time.
 * The site's CompleteAssetPopup then uses the last wood and sets the site running.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CompleteAssetPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the upgrade icon's popup buys the missing silver for gold and upgrades; a building site completes with its items. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeJobTest {
    private static PopUp top() {
        return GameHarness.topPopUp();
    }

    @Test
    public void upgradeBuysMissingItemsAndRaisesTheLevel() {
        GameHarness.startReturning();
        UpgradeableActor bakery = (UpgradeableActor) GameHarness.placed("bakery", "302");
        assertTrue(bakery.upgradeButton.visible);
        UpgradeableActor site = (UpgradeableActor) GameHarness.placed("bakery", "301");
        assertFalse("no icon on a building site", site.upgradeButton != null && site.upgradeButton.visible);
        GameHarness.tapActor(KiwiGame.gameStage, bakery.upgradeButton);
        PopUp popUp = top();
        assertTrue(popUp instanceof UpgradeBuildingPopUp);

        // The first confirm keeps the popup open and leaves gold at 13 and silver at 600, the
        // amounts this saved game gives after buying.
        GameHarness.tapActor(KiwiGame.uiStage, popUp.findActor(WidgetId.UPGRADE_CONFIRM_BUTTON.getName()));
        assertEquals(13, User.getResourceCount(Resource.GOLD));
        assertEquals(600, User.getResourceCount(Resource.SILVER));
        // The second confirm closes the popup, spends all 600 silver and leaves one wood.
        GameHarness.tapActor(KiwiGame.uiStage, popUp.findActor(WidgetId.UPGRADE_CONFIRM_BUTTON.getName()));
        assertNull(top());
        assertEquals(0, User.getResourceCount(Resource.SILVER));
        assertEquals(1, User.getCollectableCount("woodcollectable"));
        assertFalse("no icon while upgrading", bakery.upgradeButton.visible);
        // The upgrade keeps the state id 302 and hides the icon once the bakery reaches level 2.
        assertTrue(GameHarness.waitReal(() -> bakery.userAsset.getLevel() == 2, 20000));
        assertEquals("302", bakery.userAsset.getState().id);
        assertFalse(bakery.upgradeButton.visible);

        GameHarness.tapPlaced(site);
        popUp = top();
        assertTrue(popUp instanceof CompleteAssetPopup);
        // The site's main button uses the last wood and sets the site running.
        GameHarness.tapActor(KiwiGame.uiStage, popUp.findActor(WidgetId.COMPLETE_ASSET_POPUP_MAIN_BUTTON.getName()));
        assertNull(top());
        assertEquals(0, User.getCollectableCount("woodcollectable"));
        assertTrue(GameHarness.runUntil(() -> site.isTransitioning, 10000));
    }
}
