/*
 * Launches the game activity under Robolectric in two ways. One launch is normal and checks that
 * the town loaded fully. The other uses a free-space limit no disk can reach and expects an
 * Android alert dialog.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;
import com.draviria.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 1: the game starts, loads and shows the town with its HUD and quest column. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void startShowsTheTownWithHudAndQuests() {
        GameHarness.start();
        assertTrue(KiwiGame.gameStage.placeableActorsList.size() > 0);
        // Progress must read exactly 100 here, which means the game has fully loaded.
        assertEquals(100, KiwiGame.getProgress());
        assertTrue(User.getLevel(Resource.XP) > 0);
        assertNotNull(KiwiGame.uiStage.activeModeHud);
        assertNotNull(KiwiGame.uiStage.questQueueUI);
        assertTrue(KiwiGame.uiStage.activeModeHud.visible);
    }

    @Test
    public void aFirstStartWithNoFreeSpaceTellsThePlayer() {
        GameHarness.stop();
        Config.ASSET_STORAGE = null;
        long minSize = Utilities.minSizeForDownloads;
        // No free space can reach Long.MAX_VALUE, so the space check fails whatever the test
        // machine has.
        Utilities.minSizeForDownloads = Long.MAX_VALUE;
        try {
            GameHarness.controller = Robolectric.buildActivity(AndroidGame.class).setup();
            GameHarness.idle(1000);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog != null && dialog.isShowing());
        } finally {
            Utilities.minSizeForDownloads = minSize;
            GameHarness.stop();
        }
    }
}
