package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the game starts, loads and shows the town with its HUD and quest column. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void startShowsTheTownWithHudAndQuests() {
        GameHarness.start();
        assertTrue(KiwiGame.gameStage.placeableActorsList.size() > 0);
        assertEquals(100, KiwiGame.getProgress());
        assertTrue(User.getLevel(Resource.XP) > 0);
        assertNotNull(KiwiGame.uiStage.activeModeHud);
        assertNotNull(KiwiGame.uiStage.questQueueUI);
        assertTrue(KiwiGame.uiStage.activeModeHud.visible);
    }
}
