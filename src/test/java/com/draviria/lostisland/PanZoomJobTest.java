package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: a drag on empty ground moves the view; Ctrl+Up and Ctrl+Down zoom in and out. */
@RunWith(RobolectricTestRunner.class)
public class PanZoomJobTest {
    private static float width(PlaceableActor a, PlaceableActor b) {
        return GameHarness.screenPoint(KiwiGame.gameStage, b)[0] - GameHarness.screenPoint(KiwiGame.gameStage, a)[0];
    }

    private static void ctrl(int keyCode) {
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
        GameHarness.key(keyCode);
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT));
    }

    @Test
    public void dragPansAndCtrlArrowsZoom() {
        GameHarness.startReturning();
        FluidStage town = KiwiGame.gameStage;
        PlaceableActor pumpkin = GameHarness.placed("pumpkin", "102"), cottage = GameHarness.placed("cottage", null);
        HelperActor cow = Helper.getAllHelpers().get(0);
        TileActor cowTile = cow.getBasePrimaryTile();
        float[] ground = GameHarness.screenPoint(town, TileActor.getTileActorAt(2, 4));
        float[] before = GameHarness.screenPoint(town, pumpkin);

        GameHarness.drag(ground[0], ground[1], ground[0] - 100, ground[1] + 60);
        float[] after = GameHarness.screenPoint(town, pumpkin);
        assertEquals(before[0] - 100, after[0], 1);
        assertEquals(before[1] + 60, after[1], 1);
        assertEquals("a drag is no tap on the ground", cowTile, cow.getBasePrimaryTile());

        float normal = width(pumpkin, cottage);
        ctrl(KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(width(pumpkin, cottage) > normal * 1.2f);
        ctrl(KeyEvent.KEYCODE_DPAD_DOWN);
        ctrl(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(width(pumpkin, cottage) < normal * 0.9f);
    }
}
