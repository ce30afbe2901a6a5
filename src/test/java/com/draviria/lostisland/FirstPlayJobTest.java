/*
 * Plays a brand-new player's first session. Starting the game must create a user id and store it
 * in "generalPreferences" under kiwi_user_id_007. Back is pressed until the intro popup is on top,
 * and its OK closes it. The guided tasks are then done by touch: start an idle asset, buy a
 * cottage from the market, pan, and confirm. Finally the tips popup must be on top, and its OK
 * sets guided_tasks_done. The local tap helper asserts that the named widget exists, so a missing
 * one fails with its name.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: a new player gets the intro and a user id; after the guided tasks the tips popup ends the first play. */
@RunWith(RobolectricTestRunner.class)
public class FirstPlayJobTest {
    private static void tap(Group group, String name) {
        Actor actor = group.findActor(name);
        assertNotNull(name, actor);
        GameHarness.tapActor(KiwiGame.uiStage, actor);
    }

    @Test
    public void introUserIdGuidedTasksThenTips() {
        // Mode 0 is Context.MODE_PRIVATE. These are the same preferences that
        // GameHarness.returningPlayer writes.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0);
        // No id may exist before start, so the id checked next must come from the game itself.
        assertNull(prefs.getString("kiwi_user_id_007", null));
        GameHarness.start();
        assertNotNull(User.getUserId());
        assertEquals(User.getUserId(), prefs.getString("kiwi_user_id_007", null));
        PopUp intro = PopupGroup.findPopUp(WidgetId.FUE_INTRO_POPUP);
        assertTrue(intro.visible);
        GameHarness.idle(1000);
        // At most three back presses are used to bring the intro to the top.
        for (int i = 0; i < 3 && GameHarness.topPopUp() != intro; i++) GameHarness.key(KeyEvent.KEYCODE_BACK);
        tap(intro, WidgetId.FUE_OKAY_BUTTON.getName());
        assertNull(PopupGroup.findPopUp(WidgetId.FUE_INTRO_POPUP));

        // The guided tasks: start the one idle asset left usable, open the market, place a cottage
        // (the view panned so the narrator does not cover its confirm button).
        while (GameHarness.topPopUp() != null) GameHarness.key(KeyEvent.KEYCODE_BACK);
        assertTrue(GuidedTaskGroup.hasPendingTasks());
        PlaceableActor target = null;
        for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
            // Keeps the last actor in list order that has an asset, can transition and is idle. If
            // none qualifies, target stays null and tapPlaced fails.
            if (actor.userAsset != null && actor.canTransition() && !actor.isTransitioning) target = actor;
        }
        GameHarness.tapPlaced(target);
        // Waits until the active-mode HUD accepts touches again: 20 seconds of frames, then as
        // long in real time.
        assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.activeModeHud.touchable, 20000));
        tap(KiwiGame.uiStage.root, "hud_market_button");
        tap(KiwiGame.uiStage.market, "market_category_button:houses");
        tap((Group) KiwiGame.uiStage.market.findActor("market_item_panel:cottage"), "shop_buy_button");
        int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
        // In y-down coordinates this drags the finger down by a quarter of the height. For
        // example, with h = 800 it goes from 560 to 760.
        GameHarness.drag(w / 2f, h * 0.7f, w / 2f, h * 0.95f);
        tap(KiwiGame.uiStage.purchaseModeContextMenu, "edit_confirm_button");
        GameHarness.idle(500);
        // Half a second after the confirm, no guided task may remain.
        assertFalse(GuidedTaskGroup.hasPendingTasks());

        PopUp tips = PopupGroup.findPopUp(WidgetId.FUE_OUTRO_POPUP);
        assertNotNull(tips);
        assertEquals(tips, GameHarness.topPopUp());
        tap(tips, WidgetId.FUE_OUTRO_POPUP_OK.getName());
        assertNull(PopupGroup.findPopUp(WidgetId.FUE_OUTRO_POPUP));
        // Closing the tips is what leaves guided_tasks_done stored as true.
        assertTrue(prefs.getBoolean("guided_tasks_done", false));
    }
}
