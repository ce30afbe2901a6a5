/*
 * Levels up a returning player from level 3. Setting XP to 1000 reaches level 5, which pays 10
 * gold and 200 silver and shows an XP popup with the woodshed. Closing it brings the rating
 * prompt, whose Yes stores the rated flag and starts an activity. Another XP popup follows, and
 * afterwards the woodshed's market panel no longer shows "LEVEL 5". Setting happiness to 50 then
 * shows the happiness popup, pays 50 more silver and raises the house limit to 5. shows searches a
 * group's actors recursively.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.draviria.lostisland.GameHarness.tapUi;
import static com.draviria.lostisland.GameHarness.topPopUp;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.popups.HappinessPopUp;
import com.draviria.animaltown.ui.popups.RateAppPopup;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 28: XP and happiness levels announce themselves with their rewards; level 5 asks for a rating. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpJobTest {
    /** Whether the group shows an image of the file or a label with the text. */
    private static boolean shows(Group group, String text) {
        for (Actor a : group.getActors()) {
            // Since && binds tighter than ||, there are three alternatives: an image whose asset
            // string starts with the text, a label equal to it, or a nested group that shows it.
            if (a instanceof TextureAssetImage && ((TextureAssetImage) a).getAsset().toString().startsWith(text)
                    || a instanceof Label && text.equals(((Label) a).getText()) || a instanceof Group && shows((Group) a, text)) return true;
        }
        return false;
    }

    private static Group woodshedInMarket() {
        // Idles, opens the market and its "townbldgs" category, and returns the woodshed panel.
        GameHarness.idle(1000);
        tapUi(KiwiGame.uiStage.root, "hud_market_button");
        tapUi(KiwiGame.uiStage.market, "market_category_button:townbldgs");
        return (Group) KiwiGame.uiStage.market.findActor("market_item_panel:woodshed");
    }

    @Test
    public void levelsRewardsUnlocksAndRatePrompt() {
        AndroidGame app = GameHarness.startReturning();
        assertEquals(3, User.getLevel(Resource.XP));
        assertTrue(shows(woodshedInMarket(), "LEVEL 5"));
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        int gold = User.getResourceCount(Resource.GOLD), silver = User.getResourceCount(Resource.SILVER);
        // updateResourceCount adds a delta, so this sets XP to exactly 1000. For example, from 640
        // it adds 360.
        User.updateResourceCount(Resource.XP, 1000 - User.getResourceCount(Resource.XP));
        GameHarness.idle(200);
        assertEquals(5, User.getLevel(Resource.XP));
        assertEquals(gold + 10, User.getResourceCount(Resource.GOLD));
        assertEquals(silver + 200, User.getResourceCount(Resource.SILVER));
        assertTrue(topPopUp() instanceof XpPopUp);
        assertTrue(shows(topPopUp(), "market/woodshed.png"));
        tapUi(topPopUp(), "close_button");
        assertTrue(topPopUp() instanceof RateAppPopup);
        tapUi(topPopUp(), "yes_button");
        assertTrue(User.getBooleanPreference("kiwi_rated_app_007"));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // A second XP popup waits behind the rating prompt and appears once that prompt closes.
        assertTrue(topPopUp() instanceof XpPopUp);
        tapUi(topPopUp(), "close_button");
        assertNull(topPopUp());
        assertFalse(shows(woodshedInMarket(), "LEVEL 5"));
        GameHarness.key(KeyEvent.KEYCODE_BACK);

        // The same delta trick sets happiness to exactly 50.
        User.updateResourceCount(Resource.HAPPINESS, 50 - User.getResourceCount(Resource.HAPPINESS));
        GameHarness.idle(200);
        assertTrue(topPopUp() instanceof HappinessPopUp);
        // The silver is now 250 above the start: 200 from the XP levels plus 50 from the happiness
        // level.
        assertEquals(silver + 250, User.getResourceCount(Resource.SILVER));
        assertEquals(5, User.getCurrentMaxHouseCount());
        tapUi(topPopUp(), "close_button");
        assertNull(topPopUp());
    }
}
