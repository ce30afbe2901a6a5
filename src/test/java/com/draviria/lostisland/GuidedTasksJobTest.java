/*
 * Follows the narrator through a new player's first guided task. After the intro and other popups
 * close, the narrator must be visible and say "Welcome!". While the task is forced, the market
 * button does nothing and a plain asset does not start. Tapping the task's asset finishes the
 * task, frees the held asset and changes the text to "Well done!". Opening the market then shows
 * the next prompt. narration reads the label text from the first child of
 * GuidedTaskGroup.popupGroup.
 */
package com.draviria.lostisland;

import static com.draviria.lostisland.GameHarness.tapUi;
import static com.draviria.lostisland.GameHarness.topPopUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GuidedTaskNarrationContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 29: the narrator leads a new player; while the first task is forced only its asset works and the HUD is held. */
@RunWith(RobolectricTestRunner.class)
public class GuidedTasksJobTest {
    /** The narrator's text (its label sits in its second child, the text box). */
    private static String narration() {
        // Assumes the narrator is child 0 of the popup group. Returns the first Label found in the
        // narrator's child 1, or null if there is none.
        Group narrator = (Group) GuidedTaskGroup.popupGroup.getActors().get(0);
        for (Actor a : ((Group) narrator.getActors().get(1)).getActors()) if (a instanceof Label) return ((Label) a).getText();
        return null;
    }

    @Test
    public void narratorLeadsThroughForcedTask() {
        GameHarness.start();
        GameHarness.idle(1000);
        PopUp intro = PopupGroup.findPopUp(WidgetId.FUE_INTRO_POPUP);
        // Up to five back presses bring the intro to the top; the next loop then clears every
        // popup the same way.
        for (int i = 0; i < 5 && topPopUp() != intro; i++) GameHarness.key(KeyEvent.KEYCODE_BACK);
        tapUi(intro, "fue_okay_button");
        for (int i = 0; i < 5 && topPopUp() != null; i++) GameHarness.key(KeyEvent.KEYCODE_BACK);
        Actor narrator = GuidedTaskGroup.popupGroup.getActors().get(0);
        assertTrue(narrator instanceof GuidedTaskNarrationContainer && narrator.visible);
        assertTrue(narration().startsWith("Welcome!"));
        PlaceableActor target = null, held = null;
        for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
            // Skips actors without an asset and actors already busy. Target is the last one that
            // can transition. Held is the last one whose class is exactly PlaceableActor, since
            // subclasses do not match getClass.
            if (a.userAsset == null || a.isTransitioning) continue;
            if (a.canTransition()) target = a;
            else if (a.getClass() == PlaceableActor.class) held = a;
        }

        tapUi(KiwiGame.uiStage.root, "hud_market_button");
        // While the first task is forced, the market button leaves the market hidden.
        assertFalse(KiwiGame.uiStage.market.visible);
        GameHarness.tapPlaced(held);
        // The held asset must not start when tapped during the forced task.
        assertFalse(held.isTransitioning);
        GameHarness.tapPlaced(target);
        assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.activeModeHud.touchable, 20000));
        // Once the task's asset is done, the held asset can transition again.
        assertTrue(held.canTransition());
        assertTrue(narration().startsWith("Well done!"));

        GameHarness.idle(1000);
        tapUi(KiwiGame.uiStage.root, "hud_market_button");
        GameHarness.idle(200);
        assertEquals("Pick something you like and place it in your town.", narration());
        // The market prompt is a later task, so tasks are still pending.
        assertTrue(GuidedTaskGroup.hasPendingTasks());
    }
}
