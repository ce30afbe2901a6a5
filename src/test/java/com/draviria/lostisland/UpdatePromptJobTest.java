/*
 * Runs the optional update popup both ways. launchOldVersion stops the running game, launches a
 * fresh activity and waits for the optional popup. The test lowers the reported version name first
 * so that this popup appears. Tapping the popup's main widget must open the store and stop the
 * game from building its stages, while the close button must let the town load.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: an app older than the content's optional minimum version gets the update popup. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptJobTest {
    private static PopUp launchOldVersion() {
        GameHarness.stop();
        GameHarness.controller = Robolectric.buildActivity(AndroidGame.class).setup();
        assertTrue(GameHarness.runUntil(() -> PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL) != null, 60000));
        GameHarness.idle(100);
        return PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
    }

    @Test
    public void optionalUpdatePopupOpensStoreOrCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // The version name is changed in Robolectric's package info before any launch reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.5.1";

        PopUp popup = launchOldVersion();
        assertTrue(KiwiGame.isUpdateAvailable);
        assertNull(PopupGroup.findPopUp(WidgetId.GAME_UPDATE_POPUP_FORCED));
        GameHarness.tapActor(KiwiGame.uiStage, popup.findActor(WidgetId.GAME_UPDATE_POPUP_OPTIONAL.getName()));
        // The store must open as a view intent for this package's market details page.
        Intent store = shadowOf(GameHarness.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The popup is hidden and the stages stay uninitialized, so the town is not built after
        // choosing to update.
        assertFalse(popup.visible);
        assertFalse(KiwiGame.areStagesInitialized());

        popup = launchOldVersion();
        GameHarness.tapActor(KiwiGame.uiStage, popup.findActor(WidgetId.CLOSE_BUTTON.getName()));
        assertFalse(KiwiGame.isUpdateAvailable);
        assertTrue(GameHarness.runUntil(GameHarness::townShown, 60000));
    }
}
