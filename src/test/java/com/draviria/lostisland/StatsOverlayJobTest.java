package com.draviria.lostisland;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.user.User;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 34: with SHOW_STATS the UI stage draws the FPS, the user id and the server over the game. */
@RunWith(RobolectricTestRunner.class)
public class StatsOverlayJobTest {
    /** The text drawStats draws (the font stand-in draws nothing, so it is read where it is kept). */
    private static String shownStats() {
        try {
            Field stats = FixedStage.class.getDeclaredField("stats");
            stats.setAccessible(true);
            return (String) stats.get(KiwiGame.uiStage);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void hideStats() {
        Config.SHOW_STATS = false;
    }

    @Test
    public void statsShowFpsUserAndServer() {
        GameHarness.start();
        GameHarness.waitReal(() -> false, 2500);
        assertNull(shownStats());
        Config.SHOW_STATS = true;
        assertTrue(GameHarness.waitReal(() -> shownStats() != null, 5000));
        String stats = shownStats();
        assertTrue(stats, stats.startsWith("FPS : "));
        assertTrue(stats, stats.contains("UID : " + User.getUserId()));
        assertTrue(stats, stats.contains("Server : " + ServerConfig.usedServer));
    }
}
