/*
 * Checks what the game start shows while sales run. A returning player's start stacks a sale popup
 * and a bundle-sale popup and attaches the bundle-sale HUD icon. The test backs out until the sale
 * popup is on top, buys the discounted flower bed from it and confirms placement for 24 silver. It
 * then reopens the bundle offer from the HUD icon.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 23: while sales run, the game start shows the sale popups and the bundle-sale HUD icon. */
@RunWith(RobolectricTestRunner.class)
public class SalesJobTest {
    @Test
    public void runningSalesShowTheirPopupsAndTheBundleIcon() {
        GameHarness.returningPlayer();
        GameHarness.start();
        GameHarness.idle(1000);
        PopUp sale = PopupGroup.findPopUp(WidgetId.SALE_POPUP);
        assertNotNull(sale);
        assertTrue(sale.visible);
        assertNotNull(PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP));
        assertNotNull(KiwiGame.uiStage.bundleSaleHudIcon.parent);

        // Up to five back presses are sent until the sale popup is on top; by then the bundle-sale
        // popup must be closed.
        for (int i = 0; i < 5 && GameHarness.topPopUp() != sale; i++) GameHarness.key(KeyEvent.KEYCODE_BACK);
        assertNull(PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP));
        // The discounted flower bed (30 silver, 20% off) is bought from the sale popup.
        int silver = User.getResourceCount(Resource.SILVER);
        GameHarness.tapUi((Group) sale.findActor("market_item_panel:flower_bed"), "shop_buy_button");
        assertNull(PopupGroup.findPopUp(WidgetId.SALE_POPUP));
        assertEquals("flower_bed", KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset().id);
        GameHarness.tapUi(KiwiGame.uiStage.purchaseModeContextMenu, "edit_confirm_button");
        // The discount gives 30 × 0.8 = 24 silver, charged only at the confirm.
        assertEquals(silver - 24, User.getResourceCount(Resource.SILVER));

        // The bundle offer comes back from its HUD icon.
        GameHarness.idle(1000);
        GameHarness.tapActor(KiwiGame.uiStage, KiwiGame.uiStage.bundleSaleHudIcon);
        assertNotNull(GameHarness.topPopUp());
        // The icon's tap brings the bundle-sale popup back as the top popup.
        assertEquals(PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP), GameHarness.topPopUp());
    }
}
