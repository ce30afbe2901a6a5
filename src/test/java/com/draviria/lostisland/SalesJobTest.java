package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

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

        // The bundle offer closes and comes back from its HUD icon.
        for (int i = 0; i < 5 && PopupGroup.getInstance().getTopPopUp() != sale; i++) GameHarness.key(KeyEvent.KEYCODE_BACK);
        assertNull(PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP));
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        GameHarness.tapActor(KiwiGame.uiStage, KiwiGame.uiStage.bundleSaleHudIcon);
        assertEquals(PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP), PopupGroup.getInstance().getTopPopUp());
        assertNotNull(PopupGroup.getInstance().getTopPopUp());
    }
}
