/*
 * Checks what the sell and abandon popups change in the player's state. Selling a placed cottage
 * should credit its price, lower the house count, free its tiles, drop it from the game stage and
 * close the popup. Abandoning a bakery build should return the one wood that starting the build
 * took, and a second abandon should return nothing more. Each test starts a returning player's
 * game first.
 */
package com.draviria.animaltown.ui.popups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.lostisland.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the sell and abandon popups: what they pay back and what they free. */
@RunWith(RobolectricTestRunner.class)
public class PopupRulesTest {
    @Before
    public void startGame() {
        GameHarness.startReturning();
    }

    @Test
    public void sellingCreditsThePriceAndFreesTheTiles() {
        PlaceableActor cottage = GameHarness.placed("cottage", null);
        TileActor base = cottage.getBasePrimaryTile();
        // These counts are taken before the sale so the assertions can measure the change.
        int silver = User.getResourceCount(Resource.SILVER), houses = User.houseCount;
        SellItemPopup sell = new SellItemPopup(cottage.userAsset, KiwiGame.getSkin(), null);
        sell.activate();
        sell.click(WidgetId.SELL_MAIN_BUTTON);
        // The cottage is expected to sell for 100 silver and to count as one house.
        assertEquals(silver + 100, User.getResourceCount(Resource.SILVER));
        assertEquals(houses - 1, User.houseCount);
        // Once the cottage is gone, its base tile should report a free 2 by 2 area.
        assertTrue(base.isAvailable(2, 2));
        assertFalse(KiwiGame.gameStage.placeableActorsList.contains(cottage));
        assertNull(PopupGroup.findPopUp(WidgetId.SELL_ITEM_POPUP));
    }

    @Test
    public void abandoningRefundsTheCostOnce() {
        Asset bakery = AssetHelper.getAsset("bakery");
        // Picks a free tile near the screen centre that fits the bakery's footprint, then places
        // the bakery there in its first state.
        TileActor tile = TileActor.findClosestFreeTileOnScreenCenter(bakery.numTilesX, bakery.numTilesY);
        PlaceableActor site = new UserAsset(bakery.getFirstState(), tile.isoX, tile.isoY).place();
        // State transitions are set up before one is started on the new site.
        site.initializeStateTransitions();
        int wood = User.getCollectableCount("woodcollectable");
        site.checkPreConditionsAndStartStateTransition(true);
        // Starting the transition opens CompleteAssetPopup. Its main button pays the cost and
        // starts the build, which takes one wood.
        PopUp complete = GameHarness.topPopUp();
        assertTrue(complete instanceof CompleteAssetPopup);
        complete.click(WidgetId.COMPLETE_ASSET_POPUP_MAIN_BUTTON);
        assertTrue(GameHarness.runUntil(() -> site.isTransitioning, 10000));
        assertEquals(wood - 1, User.getCollectableCount("woodcollectable"));
        // Abandoning twice checks that the refund happens once: after each pass the site is idle
        // and wood is back at its starting count.
        for (int i = 0; i < 2; i++) {
            AbandonTaskPopup abandon = new AbandonTaskPopup(site);
            abandon.activate();
            abandon.click(WidgetId.YES_BUTTON);
            assertFalse(site.isTransitioning);
            assertEquals(wood, User.getCollectableCount("woodcollectable"));
        }
    }
}
