package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: buy from the market and place (flip, confirm, cancel); the house cap and a shortfall stop a purchase. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobTest {
    private static Actor find(Group group, String name) {
        Actor actor = group.findActor(name);
        assertNotNull(name, actor);
        return actor;
    }

    private static void tap(Group group, String name) {
        GameHarness.tapActor(KiwiGame.uiStage, find(group, name));
    }

    /** Once the HUD is back: its market button, the category, then the item's buy button. */
    private static void buy(String category, String assetId) {
        GameHarness.idle(1000);
        tap(KiwiGame.uiStage.root, "hud_market_button");
        assertEquals(KiwiGame.uiStage.market, PopupGroup.getInstance().getTopPopUp());
        tap(KiwiGame.uiStage.market, "market_category_button:" + category);
        assertEquals(category, KiwiGame.uiStage.market.selectedCategory.id);
        tap((Group) find(KiwiGame.uiStage.market, "market_item_panel:" + assetId), "shop_buy_button");
    }

    private static void menu(String button) {
        tap(KiwiGame.uiStage.purchaseModeContextMenu, button);
    }

    @Test
    public void buyPlaceAndHitTheLimits() {
        GameHarness.startReturning();
        FluidStage town = KiwiGame.gameStage;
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
        assertEquals(silver - 100, User.getResourceCount(Resource.SILVER));
        assertEquals(houses + 1, User.houseCount);

        buy("houses", "cottage");
        PlaceableActor cancelled = town.contextSelectedActor;
        menu("edit_cancel_button");
        assertFalse(town.purchaseMode);
        assertFalse(town.placeableActorsList.contains(cancelled));
        assertEquals(silver - 100, User.getResourceCount(Resource.SILVER));
        assertEquals(houses + 1, User.houseCount);

        while (User.houseCount < User.getCurrentMaxHouseCount()) {
            buy("houses", "cottage");
            menu("edit_confirm_button");
        }
        buy("houses", "cottage");
        assertFalse(town.purchaseMode);
        assertEquals(PopupGroup.findPopUp(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP), PopupGroup.getInstance().getTopPopUp());
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        assertEquals(KiwiGame.uiStage.market, PopupGroup.getInstance().getTopPopUp());
        GameHarness.key(KeyEvent.KEYCODE_BACK);

        GameHarness.idle(1000);
        { com.draviria.animaltown.actors.TileActor c = com.draviria.animaltown.actors.TileActor.getScreenCenterTileActor(); System.out.println("DBG center " + (c == null ? null : c.isoX + "," + c.isoY) + " free " + com.draviria.animaltown.actors.TileActor.freeTiles.size());
          com.draviria.animaltown.actors.TileActor f = com.draviria.animaltown.actors.TileActor.findClosestFreeTileOnScreenCenter(2, 2); System.out.println("DBG found " + (f == null ? null : f.isoX + "," + f.isoY)); }
        buy("townbldgs", "bakery");
        { PlaceableActor b = town.contextSelectedActor; com.draviria.animaltown.actors.TileActor c = com.draviria.animaltown.actors.TileActor.getScreenCenterTileActor();
          System.out.println("DBG bak " + b.getTilesX() + "x" + b.getTilesY() + " at " + b.x + "," + b.y + " center " + c.isoX + "," + c.isoY + " avail " + c.isAvailable(b) + " avail22 " + c.isAvailable(2, 2) + " class " + b.getClass() + " base " + b.getBasePrimaryTile()); }
        {
            Actor b = find(KiwiGame.uiStage.purchaseModeContextMenu, "edit_confirm_button");
            float[] pt = GameHarness.screenPoint(KiwiGame.uiStage, b);
            com.badlogic.gdx.math.Vector2 v = new com.badlogic.gdx.math.Vector2();
            KiwiGame.uiStage.toStageCoordinates((int) pt[0], (int) pt[1], v);
            Actor h = KiwiGame.uiStage.root.hit(v.x, v.y);
            System.out.println("DBG menu " + KiwiGame.uiStage.purchaseModeContextMenu.x + "," + KiwiGame.uiStage.purchaseModeContextMenu.y + " pt " + pt[0] + "," + pt[1] + " hit " + h + " " + (h == null ? "" : h.name) + " touchable " + b.touchable + " vis " + KiwiGame.uiStage.purchaseModeContextMenu.visible);
            for (Actor a = h; a != null; a = a.parent) System.out.println("  hup " + a + " " + a.name);
        }
        menu("edit_confirm_button");
        if (town.purchaseMode) { com.draviria.animaltown.actors.DraggableActor d = (com.draviria.animaltown.actors.DraggableActor) town.contextSelectedActor; System.out.println("DBG tile " + d.getBasePrimaryTile() + " ua " + d.userAsset + " inv " + d.userAsset.isInventoryItem + " place " + d.placeOnShownTile()); }
        System.out.println("DBG pm=" + town.purchaseMode + " sel=" + town.contextSelectedActor + " silver=" + User.getResourceCount(Resource.SILVER) + " top=" + PopupGroup.getInstance().getTopPopUp() + " avail=" + (town.contextSelectedActor == null ? "" : ((com.draviria.animaltown.actors.DraggableActor) town.contextSelectedActor).isAvailable));
        assertTrue(User.getResourceCount(Resource.SILVER) < 150);
        buy("workshops", "workshop");
        assertFalse(town.purchaseMode);
        assertTrue(PopupGroup.getInstance().getTopPopUp() instanceof JamPopup);
    }
}
