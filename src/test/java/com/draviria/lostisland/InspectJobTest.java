/*
 * Opens two popups and closes each with its close button. A tap on the flower bed opens its
 * inspect card. The citizen popup is shown by a direct call. closeTop requires the popup it closes
 * to be the only one, since afterwards no popup may remain on top.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InspectableAssetPopup;
import com.draviria.animaltown.ui.popups.NewCitizenPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: a tap on an inspectable asset shows its card; a new citizen is announced; both close. */
@RunWith(RobolectricTestRunner.class)
public class InspectJobTest {
    private static void closeTop() {
        GameHarness.tapActor(KiwiGame.uiStage, GameHarness.topPopUp().findActor(WidgetId.CLOSE_BUTTON.getName()));
        assertNull(GameHarness.topPopUp());
    }

    @Test
    public void inspectableAssetAndNewCitizenPopupsShowAndClose() {
        GameHarness.startReturning();
        GameHarness.tapPlaced(GameHarness.placed("flower_bed", null));
        assertTrue(GameHarness.topPopUp() instanceof InspectableAssetPopup);
        closeTop();

        // Shown by calling the callout directly, then 200 ms of frames so it appears.
        PopUpCallOuts.showCitizenPopUp();
        GameHarness.idle(200);
        assertTrue(GameHarness.topPopUp() instanceof NewCitizenPopup);
        closeTop();
    }
}
