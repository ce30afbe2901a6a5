/*
 * Checks the back key during play. Pressing back up to five times clears start-up popups until the
 * exit popup is on top. Back on the exit popup closes it, the next back opens it again, and
 * tapping its Yes button should finish the activity.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ExitGamePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: back closes the top popup or opens the exit popup, whose Yes ends the activity. */
@RunWith(RobolectricTestRunner.class)
public class BackKeyJobTest {
    private static PopUp top() {
        return GameHarness.topPopUp();
    }

    @Test
    public void backClosesPopupsThenExitPopupEndsTheGame() {
        AndroidGame app = GameHarness.start();
        GameHarness.idle(500);
        // The limit of five presses makes the test fail instead of looping if the exit popup never
        // shows.
        for (int i = 0; i < 5 && !(top() instanceof ExitGamePopup); i++) {
            GameHarness.key(KeyEvent.KEYCODE_BACK);
        }
        assertTrue(top() instanceof ExitGamePopup);
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        assertNull(PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP));

        GameHarness.key(KeyEvent.KEYCODE_BACK);
        PopUp exit = top();
        assertTrue(exit instanceof ExitGamePopup);
        GameHarness.tapActor(KiwiGame.uiStage, exit.findActor(WidgetId.YES_BUTTON.getName()));
        // Closing happens asynchronously, so the test waits up to five seconds of real time for
        // isFinishing.
        assertTrue(GameHarness.waitReal(app::isFinishing, 5000));
    }
}
