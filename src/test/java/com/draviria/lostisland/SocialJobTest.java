/*
 * Shares from three popups must fail and leave each popup open, then the social widgets are walked
 * through. shareKeepsOpen() waits, checks the top popup's type, taps share and checks it is still
 * visible and attached. Setting XP to 500 and happiness to 50 raises the XpPopUp and the
 * HappinessPopUp, and completing the welcome-wagon quest raises QuestComplete. The social button
 * shows the connect widget, whose login leaves it open until the test installs a handler that
 * reports every network signed in and every publish successful. After that, login opens the hub
 * with its gifts and invites tabs.
 */
package com.draviria.lostisland;

import static com.draviria.lostisland.GameHarness.tapUi;
import static com.draviria.lostisland.GameHarness.topPopUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.popups.HappinessPopUp;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialInviteFriendsNewsWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.social.NativeSocialHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 31: shares from the level-up, happiness and quest-complete popups fail and leave them open; the social widgets. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobTest {
    private static void shareKeepsOpen(Class<?> popup) {
        // The short idle lets the popup appear before it is checked.
        GameHarness.idle(200);
        PopUp shown = topPopUp();
        assertTrue(popup.isInstance(shown));
        tapUi(shown, "social_share_button");
        // After the share the popup must still be visible and still attached to a parent.
        assertTrue(shown.visible && shown.parent != null);
    }

    @After
    public void signOut() {
        // The handler is reset to null after each test so the test's sign-in does not carry into
        // later tests.
        SocialNetwork.initialize(null);
    }

    @Test
    public void sharesFailAndWidgetsWork() {
        GameHarness.startReturning();
        // Adding 500 minus the current XP leaves exactly 500, for example 120 + (500 - 120).
        User.updateResourceCount(Resource.XP, 500 - User.getResourceCount(Resource.XP));
        shareKeepsOpen(XpPopUp.class);
        tapUi(topPopUp(), "close_button");
        User.updateResourceCount(Resource.HAPPINESS, 50 - User.getResourceCount(Resource.HAPPINESS));
        shareKeepsOpen(HappinessPopUp.class);
        tapUi(topPopUp(), "close_button");
        GameHarness.idle(1000);
        tapUi(KiwiGame.uiStage.questQueueUI, "quest_icon:003_welcome_wagon");
        tapUi(topPopUp(), "quest_task_main_button");
        shareKeepsOpen(QuestComplete.class);
        while (topPopUp() != null) tapUi(topPopUp(), "close_button");

        GameHarness.idle(1000);
        tapUi(KiwiGame.uiStage.root, "hud_vertical_toggle_button");
        GameHarness.idle(1000);
        tapUi(KiwiGame.uiStage.root, "hud_social_button");
        PopUp connect = topPopUp();
        assertTrue(connect instanceof SocialConnectWidget);
        tapUi(connect, "social_login_button");
        // Without a signed-in network, the login tap leaves the connect widget on top.
        assertEquals(connect, topPopUp());

        // Signed in (a test's own sign-in), the hub opens with its tabs; the invite is published.
        SocialNetwork.initialize(new NativeSocialHandler() {
            public boolean isLoggedIn(String network) {
                // Every network reports as signed in.
                return true;
            }

            public void publish(String network, PublishData data, SocialNetworkEmptyResponseListener listener) {
                // Every publish reports success at once.
                listener.onSuccess(true);
            }
        });
        tapUi(connect, "social_login_button");
        assertTrue(topPopUp() instanceof SocialWidget);
        tapUi(topPopUp(), "social_gifts");
        // The gifts tab sets the hub's title to GIFT NEIGHBORS.
        assertEquals("GIFT NEIGHBORS", ((Label) topPopUp().findActor(PopUp.POPUP_TITLE)).getText());
        tapUi(topPopUp(), "social_invites");
        tapUi(topPopUp(), "social_invite_button");
        assertTrue(topPopUp() instanceof SocialInviteFriendsNewsWidget);
        tapUi(topPopUp(), "social_invite_selected_button");
        // Sending the selected invites returns to the hub.
        assertTrue(topPopUp() instanceof SocialWidget);
    }
}
