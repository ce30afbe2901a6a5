/*
 * Checks the cross-promotion offer. Below the promo level no offer shows. Raising XP to 500 and
 * pausing and resuming should bring up LaunchXpromoPopUp with its reward text. Tapping install
 * should close the offer, open the store page for the other game and log an XPROMO_SOURCE_UPDATE
 * through ServerSyncManager.
 */
package com.draviria.lostisland;

import static com.draviria.lostisland.GameHarness.tapUi;
import static com.draviria.lostisland.GameHarness.topPopUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 32: once the player reaches the promo level the game offers another game and opens its store page. */
@RunWith(RobolectricTestRunner.class)
public class CrossPromotionJobTest {
    /**
     * Gathers the text of every Label in the tree depth first, each followed by a newline, so one
     * contains() check can match text spread over two labels.
     */
    private static String texts(Actor actor) {
        String text = actor instanceof Label ? ((Label) actor).getText() + "\n" : "";
        if (actor instanceof Group) for (Actor child : ((Group) actor).getActors()) text += texts(child);
        return text;
    }

    @Test
    public void offerAtItsLevelOpensTheStorePage() {
        GameHarness.returningPlayer();
        AndroidGame app = GameHarness.start();
        GameHarness.idle(1000);
        assertNull("no offer below the promo level", PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP));
        // Adds the difference so that XP ends at exactly 500.
        User.updateResourceCount(Resource.XP, 500 - User.getResourceCount(Resource.XP));
        // The pause and resume lets the game check the offer again at the new level.
        GameHarness.controller.pause().resume();
        assertTrue(GameHarness.runUntil(() -> PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP) != null, 30000));
        PopUp offer = PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP);
        assertTrue(offer instanceof LaunchXpromoPopUp);
        assertTrue(texts(offer).contains("Reach Level 5\n Get +2Axes"));
        while (topPopUp() != offer) GameHarness.key(KeyEvent.KEYCODE_BACK);
        // The log is cleared so only entries written after the tap are checked.
        ShadowLog.clear();
        tapUi(offer, "xpromo_install_button");
        assertNull(PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP));
        assertEquals("market://details?id=com.draviria.bunnyhop", shadowOf(app).getNextStartedActivity().getDataString());
        boolean reported = false;
        // The check passes if any ServerSyncManager log line mentions XPROMO_SOURCE_UPDATE.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServerSyncManager")) reported |= item.msg.contains("XPROMO_SOURCE_UPDATE");
        assertTrue(reported);
    }
}
