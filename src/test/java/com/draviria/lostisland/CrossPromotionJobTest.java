package com.draviria.lostisland;

import static com.draviria.lostisland.GameHarness.tapUi;
import static com.draviria.lostisland.GameHarness.topPopUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.ui.xpromo.XpromoThanksPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 32: at its level the game offers another game and opens its store page; the thanks popup grants the axes. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionJobTest {
    @Test
    public void offerOpensStoreAndThanksGrantsAxes() {
        GameHarness.returningPlayer();
        AndroidGame app = GameHarness.start();
        GameHarness.idle(1000);
        PopUp offer = PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP);
        assertTrue(offer instanceof LaunchXpromoPopUp);
        while (topPopUp() != offer) GameHarness.key(KeyEvent.KEYCODE_BACK);
        ShadowLog.clear();
        tapUi(offer, "xpromo_install_button");
        assertNull(PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP));
        assertEquals("market://details?id=com.draviria.bunnyhop", shadowOf(app).getNextStartedActivity().getDataString());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServerSyncManager")) reported |= item.msg.contains("XPROMO_SOURCE_UPDATE");
        assertTrue(reported);

        int axes = User.getResourceCount(Resource.AXE);
        PopUpCallOuts.XpromoThanksPopUp();
        GameHarness.idle(200);
        assertTrue(topPopUp() instanceof XpromoThanksPopUp);
        assertEquals(axes + 3, User.getResourceCount(Resource.AXE));
        tapUi(topPopUp(), "xpromo_okay_button");
        assertNull(PopupGroup.findPopUp(WidgetId.XPROMO_THANKS_POPUP));
        assertEquals(axes + 3, User.getResourceCount(Resource.AXE));
    }
}
