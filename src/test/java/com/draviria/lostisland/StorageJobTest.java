package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.InventoryBuyPopup;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 26: storage lists collectables and stored assets, sells a slot, and places a stored asset back. */
@RunWith(RobolectricTestRunner.class)
public class StorageJobTest {
    private static Actor find(Group group, String name) {
        Actor actor = group.findActor(name);
        assertNotNull(name, actor);
        return actor;
    }

    private static void tap(Group group, String name) {
        GameHarness.tapActor(KiwiGame.uiStage, find(group, name));
    }

    @Test
    public void listBuySlotAndPlaceBack() {
        GameHarness.startReturning();
        tap(KiwiGame.uiStage.root, "hud_vertical_toggle_button");
        GameHarness.idle(1000);
        tap(KiwiGame.uiStage.root, "hud_storage_button");
        PopUp storage = PopupGroup.getInstance().getTopPopUp();
        assertTrue(storage instanceof InventoryCombinedPopup);
        find(storage, "collectable_item:Wood");

        tap(storage, "inventory_storage_button");
        Group flowerBed = (Group) find(storage, "inventory_item:Flower Bed");
        int gold = User.getResourceCount(Resource.GOLD), slots = User.getCollectableCount("inventorycollectable");
        tap((Group) find(storage, "inventory_item:BUYSLOT"), "inventory_item_buyslot_button");
        assertTrue(PopupGroup.getInstance().getTopPopUp() instanceof InventoryBuyPopup);
        tap(PopupGroup.getInstance().getTopPopUp(), "refill_option_button_one");
        assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
        assertEquals(slots + 1, User.getCollectableCount("inventorycollectable"));
        assertEquals(storage, PopupGroup.getInstance().getTopPopUp());

        flowerBed = (Group) find(storage, "inventory_item:Flower Bed");
        tap((Group) find(flowerBed, "inventory_place_button"), "inventory_place_button");
        PlaceableActor placed = KiwiGame.gameStage.contextSelectedActor;
        assertEquals("flower_bed", placed.userAsset.getAsset().id);
        tap(KiwiGame.uiStage.purchaseModeContextMenu, "edit_confirm_button");
        assertFalse(placed.userAsset.isInventoryItem);
        assertTrue(KiwiGame.gameStage.placeableActorsList.contains(placed));
        assertFalse(KiwiGame.gameStage.inventoryMode);
    }
}
