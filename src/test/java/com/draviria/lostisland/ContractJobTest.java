/*
 * Checks contracts on a finished bakery. Tapping it opens ContractPopUp, and buying the first
 * offered contract pays silver, sets the zcontract activity at contract level 1 and starts a timed
 * transition. The activity status should show and the upgrade icon should be hidden. An upgrade
 * started right away in place of the contract should still start its own transition with the
 * upgrade activity.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Job 15: a tap on a finished building opens its contracts; taking one pays it and starts the timed activity. */
@RunWith(RobolectricTestRunner.class)
public class ContractJobTest {
    @Test
    public void contractStartsItsTimedActivity() throws Exception {
        GameHarness.startReturning();
        // Level 2's contract has no cost rows: its tile still builds.
        AssetHelper.dao(AssetStateCost.class).executeRaw("DELETE FROM asset_state_costs WHERE asset_state_id = ? AND level = ?", "304", "2");
        // The cache is cleared so the deleted cost rows are read again instead of served from
        // memory.
        AssetHelper.clearCache();
        PlaceableActor bakery = GameHarness.placed("bakery", "302");
        GameHarness.tapPlaced(bakery);
        PopUp popUp = GameHarness.topPopUp();
        assertTrue(popUp instanceof ContractPopUp);

        // findActor returns the first actor with the buy button's name, so this buys the first
        // contract shown.
        GameHarness.tapActor(KiwiGame.uiStage, popUp.findActor(WidgetId.SHOP_BUY_BUTTON.getName()));
        assertNull(GameHarness.topPopUp());
        // After paying for the contract, the player is expected to hold 490 silver.
        assertEquals(490, User.getResourceCount(Resource.SILVER));
        assertEquals("zcontract", bakery.userAsset.getState().getActivity().id);
        assertEquals(1, bakery.userAsset.getContractLevel());
        assertTrue(GameHarness.runUntil(() -> bakery.isTransitioning, 10000));
        assertTrue(bakery.activityStatus.visible);
        assertFalse("no upgrade icon during a contract", ((UpgradeableActor) bakery).upgradeButton.visible);

        // An upgrade started at once in place of the contract gets its helper.
        bakery.checkAndStartSpecifiedStateTransition(bakery.userAsset.getAsset().getUpgradeState(), new HashMap<Resource, Integer>(), null);
        assertTrue(GameHarness.runUntil(() -> bakery.isTransitioning, 10000));
        assertEquals("upgrade", bakery.userAsset.getState().getActivity().id);
    }
}
