/*
 * Drives the market through the shared GameHarness, starting from a returning player's town. buy()
 * opens the market from the HUD, picks a category and taps an item's buy button. That tap puts the
 * game stage into purchase mode with the new actor selected, and menu() then taps flip, confirm or
 * cancel on the purchase-mode context menu. The first test checks that a confirmed cottage costs
 * 100 silver and adds a house while a cancelled one changes nothing. It then fills houses up to
 * the cap, expects a happiness popup instead of purchase mode, and with silver cut to 50 expects a
 * jam popup for a workshop.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: buy from the market and place (flip, confirm, cancel); the house cap and a shortfall stop a purchase. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobTest {
    /** Once the HUD is back: its market button, the category, then the item's buy button. */
    private static void buy(String category, String assetId) {
        GameHarness.idle(1000);
        Shop market = KiwiGame.uiStage.market;
        GameHarness.tapUi(KiwiGame.uiStage.root, "hud_market_button");
        // The market must be the top popup before the category tap, so a missed HUD tap fails here
        // and not on a later lookup.
        assertEquals(market, GameHarness.topPopUp());
        GameHarness.tapUi(market, "market_category_button:" + category);
        // The selected category id must equal the tapped one, so a wrong category button name is
        // caught before the item panel is searched.
        assertEquals(category, market.selectedCategory.id);
        // The item panel is found inside the market by its asset id, and its own buy button is
        // tapped.
        GameHarness.tapUi((Group) market.findActor("market_item_panel:" + assetId), "shop_buy_button");
    }

    private static void menu(String button) {
        GameHarness.tapUi(KiwiGame.uiStage.purchaseModeContextMenu, button);
    }

    @Test
    public void buyPlaceAndHitTheLimits() {
        GameHarness.startReturning();
        FluidStage town = KiwiGame.gameStage;
        // The starting silver and house count are kept so every later check compares a difference,
        // not a fixed total.
        int silver = User.getResourceCount(Resource.SILVER), houses = User.houseCount;

        buy("houses", "cottage");
        PlaceableActor cottage = town.contextSelectedActor;
        assertTrue(town.purchaseMode);
        assertEquals("cottage", cottage.userAsset.getAsset().id);
        menu("edit_flip_button");
        assertTrue(cottage.userAsset.flipStatus);
        menu("edit_confirm_button");
        assertFalse(town.purchaseMode);
        assertTrue(town.placeableActorsList.contains(cottage));
        // Only the confirm charges: with 1000 silver before, 900 is expected here.
        assertEquals(silver - 100, User.getResourceCount(Resource.SILVER));
        assertEquals(houses + 1, User.houseCount);

        buy("houses", "cottage");
        PlaceableActor cancelled = town.contextSelectedActor;
        menu("edit_cancel_button");
        assertFalse(town.purchaseMode);
        assertFalse(town.placeableActorsList.contains(cancelled));
        // After the cancel, silver and the house count still equal their values after the first
        // confirm, so a cancelled purchase costs nothing.
        assertEquals(silver - 100, User.getResourceCount(Resource.SILVER));
        assertEquals(houses + 1, User.houseCount);

        // The loop stops at the house cap or after five more buys, whichever comes first; the next
        // assertion fails if five were not enough.
        for (int i = 0; i < 5 && User.houseCount < User.getCurrentMaxHouseCount(); i++) {
            buy("houses", "cottage");
            menu("edit_confirm_button");
        }
        assertEquals(User.getCurrentMaxHouseCount(), User.houseCount);
        // At the cap the buy is refused: no purchase mode starts and a NotEnoughHappinessPopup is
        // on top instead.
        buy("houses", "cottage");
        assertFalse(town.purchaseMode);
        assertTrue(GameHarness.topPopUp() instanceof NotEnoughHappinessPopup);
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        GameHarness.key(KeyEvent.KEYCODE_BACK);

        // The count is changed by a difference, so adding 50 minus the current amount leaves
        // exactly 50: 900 + (50 - 900) = 50.
        User.updateResourceCount(Resource.SILVER, 50 - User.getResourceCount(Resource.SILVER));
        buy("workshops", "workshop");
        assertFalse(town.purchaseMode);
        // With only 50 silver the workshop is not bought; a JamPopup shows and purchase mode stays
        // off.
        assertTrue(GameHarness.topPopUp() instanceof JamPopup);
    }

    @Test
    public void featuredItemsShowAgainInTheNextGame() {
        // Each pass starts a returning game, so the second pass checks that the featured lion
        // statue is listed again after a fresh start.
        for (int game = 0; game < 2; game++) {
            GameHarness.startReturning();
            GameHarness.idle(1000);
            GameHarness.tapUi(KiwiGame.uiStage.root, "hud_market_button");
            GameHarness.tapUi(KiwiGame.uiStage.market, "market_category_button:featureds");
            assertNotNull(KiwiGame.uiStage.market.findActor("market_item_panel:lion_statue"));
        }
    }
}
