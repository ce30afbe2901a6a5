/*
 * Works through the storage popup opened from the HUD. It checks a collectable tile, then switches
 * to stored assets and scrolls to a locked slot and buys it. Last, it places a stored flower bed
 * on the map and clicks that bed's tile once more to show that a used-up tile places nothing.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryAssetItem;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 26: storage lists collectables and stored assets, sells a slot, and places a stored asset back. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobTest {
    @Test
    public void listBuySlotAndPlaceBack() {
        GameHarness.startReturning();
        // The vertical HUD menu is toggled, and given time to open, before the storage button is
        // tapped.
        GameHarness.tapUi(KiwiGame.uiStage.root, "hud_vertical_toggle_button");
        GameHarness.idle(1000);
        GameHarness.tapUi(KiwiGame.uiStage.root, "hud_storage_button");
        PopUp storage = GameHarness.topPopUp();
        assertTrue(storage instanceof InventoryCombinedPopup);
        assertNotNull(storage.findActor("collectable_item:Wood"));

        GameHarness.tapUi(storage, "inventory_storage_button");
        Group flowerBed = (Group) storage.findActor("inventory_item:Flower Bed");
        int gold = User.getResourceCount(Resource.GOLD), slots = User.getCollectableCount("inventorycollectable");
        // Scrolls the list until the first locked slot's buy button is in view.
        Group buySlot = (Group) storage.findActor("inventory_item:BUYSLOT");
        // The grandparent of the flower bed tile gives the screen point that every drag starts
        // from.
        float[] pane = GameHarness.screenPoint(KiwiGame.uiStage, flowerBed.parent.parent);
        // Drags left 120 screen units at a time, at most ten times, until the buy button exists
        // and the slot lies no more than 100 right of the anchor. With the anchor at x 400, a slot
        // at 650 drags again and one at 480 stops.
        for (int i = 0; i < 10 && (buySlot.findActor("inventory_item_buyslot_button") == null
                || GameHarness.screenPoint(KiwiGame.uiStage, buySlot)[0] > pane[0] + 100); i++) {
            GameHarness.drag(pane[0] + 60, pane[1], pane[0] - 60, pane[1]);
        }
        GameHarness.tapUi(buySlot, "inventory_item_buyslot_button");
        assertTrue(GameHarness.topPopUp() instanceof InventoryBuyPopup);
        // After the first option, gold is two lower, the slot count is one higher and the storage
        // popup is on top again.
        GameHarness.tapUi(GameHarness.topPopUp(), "refill_option_button_one");
        assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
        assertEquals(slots + 1, User.getCollectableCount("inventorycollectable"));
        assertEquals(storage, GameHarness.topPopUp());

        flowerBed = (Group) storage.findActor("inventory_item:Flower Bed");
        GameHarness.tapUi((Group) flowerBed.findActor("inventory_place_button"), "inventory_place_button");
        // Placing leaves the new actor as the stage's context selection.
        PlaceableActor placed = KiwiGame.gameStage.contextSelectedActor;
        assertEquals("flower_bed", placed.userAsset.getAsset().id);
        GameHarness.tapUi(KiwiGame.uiStage.purchaseModeContextMenu, "edit_confirm_button");
        // Confirming turns the stored copy into a placed actor on the stage and ends inventory
        // mode.
        assertFalse(placed.userAsset.isInventoryItem);
        assertTrue(KiwiGame.gameStage.placeableActorsList.contains(placed));
        assertFalse(KiwiGame.gameStage.inventoryMode);

        // Its tile, left from before, has no copy to place now and places nothing.
        ((InventoryAssetItem) flowerBed).click(WidgetId.INVENTORY_PLACE_BUTTON);
        assertFalse(KiwiGame.gameStage.purchaseMode);
    }
}
