/*
 * Checks the daily bonus and news popups over several game starts. Clearing the stored last-bonus
 * day makes the bonus claimable, and claiming it pays 50 silver once. The news popup then comes up
 * and its buy button starts a purchase. A second start on the same day shows only the news, and a
 * pause and resume does not show the news again. A game that ends before its bonus shows leaves no
 * bonus for the next start.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BonusPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 24: a returning player claims the day's bonus once, and the daily news offers its items. */
@RunWith(RobolectricTestRunner.class)
public class BonusNewsJobTest {
    @Test
    public void claimTheDailyBonusAndBuyFromTheNews() {
        GameHarness.returningPlayer();
        // Removing the last-bonus-day key from the shared preferences makes today's bonus
        // claimable at the next start.
        RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0).edit().remove(BonusPopUp.LAST_BONUS_DAY_KEY).commit();
        GameHarness.start();
        GameHarness.idle(1000);
        PopUp bonus = PopupGroup.findPopUp(WidgetId.BONUS_POPUP);
        // The bonus may show after a delay, so the test waits up to ten seconds for it to become
        // visible.
        assertTrue(GameHarness.waitReal(() -> bonus.visible, 10000));
        // Back presses close popups stacked above the bonus, up to five of them.
        for (int i = 0; i < 5 && GameHarness.topPopUp() != bonus; i++) GameHarness.key(KeyEvent.KEYCODE_BACK);
        int silver = User.getResourceCount(Resource.SILVER);
        GameHarness.tapActor(KiwiGame.uiStage, bonus.findActor("yes_button"));
        assertEquals(silver + 50, User.getResourceCount(Resource.SILVER));
        assertFalse(BonusPopUp.isClaimable());
        assertNull(PopupGroup.findPopUp(WidgetId.BONUS_POPUP));

        // After the bonus closes, the news popup is expected on top.
        PopUp news = GameHarness.topPopUp();
        assertEquals(PopupGroup.findPopUp(WidgetId.NEWS_POPUP), news);
        assertNotNull(news.findActor("market_item_panel:lion_statue"));
        // Item panels are named "market_item_panel:" followed by the item id, and each has its own
        // buy button.
        Group pumpkin = (Group) news.findActor("market_item_panel:pumpkin");
        GameHarness.tapActor(KiwiGame.uiStage, pumpkin.findActor("shop_buy_button"));
        // Buying puts the game stage into purchase mode with a pumpkin selected and closes the
        // news.
        assertTrue(KiwiGame.gameStage.purchaseMode);
        assertEquals("pumpkin", KiwiGame.gameStage.contextSelectedActor.userAsset.getAsset().id);
        assertNull(PopupGroup.findPopUp(WidgetId.NEWS_POPUP));

        // A second start on the same day should show no bonus but show the news again.
        GameHarness.start();
        GameHarness.idle(1000);
        assertNull(PopupGroup.findPopUp(WidgetId.BONUS_POPUP));
        assertNotNull(PopupGroup.findPopUp(WidgetId.NEWS_POPUP));
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        // A pause and resume is not a new game start, so the news must not reopen once the town is
        // back.
        GameHarness.controller.pause().resume();
        assertTrue(GameHarness.runUntil(() -> !KiwiGame.wasPaused && GameHarness.townShown(), 30000));
        GameHarness.idle(1000);
        assertNull("the news opens once per game start", PopupGroup.findPopUp(WidgetId.NEWS_POPUP));

        // A game that ends before its bonus shows leaves no bonus to the next game.
        RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0).edit().remove(BonusPopUp.LAST_BONUS_DAY_KEY).commit();
        GameHarness.start();
        GameHarness.idle(1000);
        GameHarness.returningPlayer();
        GameHarness.start();
        // Here waitReal just waits six seconds of real time, because the condition is never true.
        GameHarness.waitReal(() -> false, 6000);
        assertNull(PopupGroup.findPopUp(WidgetId.BONUS_POPUP));
    }
}
