/*
 * Tests panning and zooming of the town by sending raw Android input to the game's view.
 * screenPoint projects actors to screen pixels, and width() takes the horizontal pixel gap between
 * two placed actors, which a pan leaves alone and a zoom scales. ctrl() wraps one key press in a
 * Ctrl down and up, and fingers() builds multi-pointer MotionEvents. The test drags empty ground
 * and expects the pumpkin to move by the same offset without the cow changing tile. It then zooms
 * in and out with Ctrl and the arrow keys, and checks that after a two-finger pinch the finger
 * left down pans by its own move.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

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
    /**
     * The result is b's screen x minus a's: a pan shifts both equally and leaves it unchanged,
     * while a zoom scales it.
     */
    private static float width(PlaceableActor a, PlaceableActor b) {
        return GameHarness.screenPoint(KiwiGame.gameStage, b)[0] - GameHarness.screenPoint(KiwiGame.gameStage, a)[0];
    }

    private static void ctrl(int keyCode) {
        // Ctrl goes down before the arrow key and up after it, so the arrow arrives while Ctrl is
        // held.
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
        GameHarness.key(keyCode);
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT));
    }

    /** A touch event of fingers 0.. at the points, its action on finger index. */
    private static void fingers(int action, int index, float[]... points) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Each pointer id is its position in the argument list, so a finger keeps its id
            // across calls as long as the points are passed in the same order.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = points[i][0];
            at[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // The pointer index is shifted into the action bits: ACTION_POINTER_UP with index 1
        // becomes ACTION_POINTER_UP | 1 << 8, naming the second finger.
        MotionEvent event = MotionEvent.obtain(now, now, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, points.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        GameHarness.view().dispatchTouchEvent(event);
        // The obtained event goes back to the pool once it has been dispatched.
        event.recycle();
    }

    @Test
    public void dragPansAndCtrlArrowsZoom() {
        GameHarness.startReturning();
        FluidStage town = KiwiGame.gameStage;
        PlaceableActor pumpkin = GameHarness.placed("pumpkin", "102"), cottage = GameHarness.placed("cottage", null);
        HelperActor cow = Helper.getAllHelpers().get(0);
        TileActor cowTile = cow.getBasePrimaryTile();
        // The tile at (2, 4) serves as the empty ground where the drag starts.
        float[] ground = GameHarness.screenPoint(town, TileActor.getTileActorAt(2, 4));
        float[] before = GameHarness.screenPoint(town, pumpkin);

        // The drag moves 100 pixels left and 60 down; the pumpkin must follow within 1 pixel, for
        // example from (300, 400) to (200, 460).
        GameHarness.drag(ground[0], ground[1], ground[0] - 100, ground[1] + 60);
        float[] after = GameHarness.screenPoint(town, pumpkin);
        assertEquals(before[0] - 100, after[0], 1);
        assertEquals(before[1] + 60, after[1], 1);
        // An unchanged cow tile shows the drag was not taken as a tap that sends the helper.
        assertEquals("a drag is no tap on the ground", cowTile, cow.getBasePrimaryTile());

        float normal = width(pumpkin, cottage);
        ctrl(KeyEvent.KEYCODE_DPAD_UP);
        // One zoom-in must widen the gap by more than 20%; the two zoom-outs that follow must
        // leave it below 90% of the starting gap.
        assertTrue(width(pumpkin, cottage) > normal * 1.2f);
        ctrl(KeyEvent.KEYCODE_DPAD_DOWN);
        ctrl(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(width(pumpkin, cottage) < normal * 0.9f);

        // After a pinch, the finger left on the screen pans by its own move.
        float[] a = {ground[0], ground[1]}, b = {ground[0] + 100, ground[1]};
        // Finger 0 goes down, finger 1 joins 100 pixels to its right, both spread 40 pixels apart
        // each way as a pinch, then finger 1 lifts.
        fingers(MotionEvent.ACTION_DOWN, 0, a);
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, a, b);
        fingers(MotionEvent.ACTION_MOVE, 0, new float[] {a[0] - 40, a[1]}, new float[] {b[0] + 40, b[1]});
        fingers(MotionEvent.ACTION_POINTER_UP, 1, new float[] {a[0] - 40, a[1]}, new float[] {b[0] + 40, b[1]});
        before = GameHarness.screenPoint(town, pumpkin);
        fingers(MotionEvent.ACTION_MOVE, 0, new float[] {a[0] - 30, a[1]});
        // The pan counts from finger 0's last position: moving from a[0] - 40 to a[0] - 30 must
        // shift the pumpkin by +10, not by -30 from where it first touched.
        assertEquals(before[0] + 10, GameHarness.screenPoint(town, pumpkin)[0], 1);
        // Finger 0 lifts to end the gesture.
        fingers(MotionEvent.ACTION_UP, 0, new float[] {a[0] - 30, a[1]});
    }
}
