package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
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
    private static void tap(Group group, String name) {
        Actor actor = group.findActor(name);
        assertNotNull(name, actor);
        GameHarness.tapActor(KiwiGame.uiStage, actor);
    }

    private static PopUp top() {
        return PopupGroup.getInstance().getTopPopUp();
    }

    @Test
    public void levelsRewardsUnlocksAndRatePrompt() {
        AndroidGame app = GameHarness.startReturning();
        assertEquals(3, User.getLevel(Resource.XP));
        int gold = User.getResourceCount(Resource.GOLD), silver = User.getResourceCount(Resource.SILVER);
        User.updateResourceCount(Resource.XP, 1000 - User.getResourceCount(Resource.XP));
        GameHarness.idle(200);
        assertEquals(5, User.getLevel(Resource.XP));
        assertEquals(gold + 10, User.getResourceCount(Resource.GOLD));
        assertEquals(silver + 200, User.getResourceCount(Resource.SILVER));
        assertTrue(top() instanceof XpPopUp);
        tap(top(), "close_button");
        assertTrue(top() instanceof RateAppPopup);
        tap(top(), "yes_button");
        assertTrue(User.getBooleanPreference("kiwi_rated_app_007"));
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertTrue(top() instanceof XpPopUp);
        tap(top(), "close_button");
        assertEquals(null, top());

        User.updateResourceCount(Resource.HAPPINESS, 50 - User.getResourceCount(Resource.HAPPINESS));
        GameHarness.idle(200);
        assertTrue(top() instanceof HappinessPopUp);
        assertEquals(silver + 250, User.getResourceCount(Resource.SILVER));
        assertEquals(5, User.getCurrentMaxHouseCount());
        tap(top(), "close_button");
        assertEquals(null, top());
    }
}
