/*
 * Checks data-layer rules against a game started fresh before each test. The tests cover loading
 * the local content file over changed rows, refusing a file that is not JSON, deductions that
 * never go below zero, XP level-ups with their reward and popup, asset lookups that skip unplaced
 * copies, speed-up costs, and quest progress with its rewards.
 */
package com.draviria.animaltown.db.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.lostisland.GameHarness;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.SQLException;
import java.util.Map;

/** Rules of the data layer: content loading, resource deduction, levels, quest progress. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    @Before
    public void startGame() {
        GameHarness.start();
    }

    /**
     * Scans the XP levels for the given level number; a missing level fails the test with a
     * message.
     */
    private static int minXpOfLevel(int number) {
        for (Level level : Level.getLevels(Resource.XP)) {
            if (level.level == number) return level.minQuantity;
        }
        throw new AssertionError("no XP level " + number);
    }

    @Test
    public void contentFileReplacesStoredRowsAndMalformedFileIsRefused() throws Exception {
        // Level 4 (level_id 1004) is set to 1 XP by raw SQL. Clearing the cache lets the lookup
        // see that, and reloading the content file puts 500 back.
        AssetHelper.dao(Level.class).executeRaw("UPDATE levels SET min_quantity = ? WHERE level_id = ?", "1", "1004");
        AssetHelper.clearCache();
        assertEquals(1, minXpOfLevel(4));
        DatabaseLoader.loadDBFromLocalFile(null);
        assertEquals(500, minXpOfLevel(4));

        String file = ServerConfig.LOCAL_JSON_FILE;
        // A properties file in its place must fail with an SQLException caused by a JSONException.
        // The path is restored in finally, and the five XP levels stay as they were.
        ServerConfig.LOCAL_JSON_FILE = "data/buildenv.properties";
        try {
            DatabaseLoader.loadDBFromLocalFile(null);
            fail("a file that is not JSON was loaded");
        } catch (SQLException e) {
            assertTrue(e.getCause() instanceof JSONException);
        } finally {
            ServerConfig.LOCAL_JSON_FILE = file;
        }
        assertEquals(5, Level.getLevels(Resource.XP).size());
    }

    @Test
    public void deductionLowersCountsAndRefusesToGoBelowZero() throws Exception {
        int gold = User.getResourceCount(Resource.GOLD);
        Map<Resource, Integer> cost = User.getNewResourceDifferenceMap();
        cost.put(Resource.GOLD, -5);
        User.updateResourceCount(cost);
        assertEquals(gold - 5, User.getResourceCount(Resource.GOLD));

        Collectable wood = Collectable.findById("woodcollectable");
        // Leaves exactly one: a count of 7 is reduced by 6. Taking 2 more would give -1, so
        // NegativeCountException is thrown and the count stays 1.
        User.reduceCollectableCount(wood, User.getCollectableCount(wood.id) - 1);
        assertEquals(1, User.getCollectableCount(wood.id));
        try {
            User.reduceCollectableCount(wood, 2);
            fail("deducted more wood than the user has");
        } catch (User.NegativeCountException e) {
            assertEquals(1, User.getCollectableCount(wood.id));
        }
    }

    @Test
    public void xpLevelRisesExactlyAtItsMinimumAndPaysItsReward() {
        Level next = User.nextLevelMap.get(Resource.XP);
        int level = User.getLevel(Resource.XP), gold = User.getResourceCount(Resource.GOLD);
        assertTrue(next.level > level);
        // Raises XP to one below the next level's minimum: with 120 XP and a minimum of 500 the
        // change is 500 - 1 - 120 = 379, giving 499, so there is no level-up or popup yet.
        User.updateResourceCount(Resource.XP, next.minQuantity - 1 - User.getResourceCount(Resource.XP));
        assertEquals(level, User.getLevel(Resource.XP));
        assertNull(PopupGroup.findPopUp(WidgetId.XP_POPUP));

        // The one XP that reaches the minimum raises the level, adds that level's gold reward and
        // opens the XP popup.
        User.updateResourceCount(Resource.XP, 1);
        assertEquals(next.level, User.getLevel(Resource.XP));
        assertEquals(gold + next.getRewards().get(Resource.GOLD), User.getResourceCount(Resource.GOLD));
        assertNotNull(PopupGroup.findPopUp(WidgetId.XP_POPUP));
    }

    @Test
    public void transitionLookupSkipsAnAssetNotPlaced() {
        PlaceableActor pumpkin = GameHarness.placed("pumpkin", "102");
        // A second asset with the same state at (0, 0) is never placed on the map, and getActors
        // must not return null for it.
        new UserAsset(pumpkin.userAsset.getState(), 0, 0);
        assertFalse(UserAsset.getActors(pumpkin.userAsset.getAsset(), true).contains(null));
    }

    @Test
    public void aLongerSpeedUpNeverCostsLess() {
        for (String cheerOrGold : new String[] {"woodshed", "cave"}) {
            UserAsset asset = GameHarness.placed(cheerOrGold, null).userAsset;
            int duration = asset.getActivityDuration();
            // For each asset, the cost one second later on the hour below the activity duration
            // must not be higher.
            assertTrue(asset.getSpeedCost(duration - 3599) <= asset.getSpeedCost(duration - 3600));
        }
    }

    @Test
    public void questTaskCountsOnlyMatchingActionsAndCompletesTheQuest() {
        Quest quest = AssetHelper.getInstance(Quest.class, "003_welcome_wagon");
        QuestTask task = quest.getQuestTasks().get(0);
        Asset pumpkin = AssetHelper.getAsset("pumpkin");
        Activity harvest = AssetHelper.getInstance(Activity.class, "harvest");
        int silver = User.getResourceCount(Resource.SILVER), wood = User.getCollectableCount("woodcollectable");

        // A grow activity, and an ASSET_STATE event with harvest, leave progress at 0. Only an
        // ASSET_ACTIVITY harvest counts, and one harvest leaves the quest activated.
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, AssetHelper.getInstance(Activity.class, "grow"));
        QuestTask.notifyAction(ActivityTaskType.ASSET_STATE, pumpkin, harvest);
        assertEquals(0, task.progress);
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest);
        assertEquals(1, task.progress);
        assertEquals(QuestStatus.ACTIVATED, quest.getStatus());

        // The second harvest completes the quest, pays 50 silver and one wood, and opens the
        // completion popup keyed by quest id. A further harvest leaves progress at 2.
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest);
        assertEquals(QuestStatus.COMPLETED, quest.getStatus());
        assertEquals(silver + 50, User.getResourceCount(Resource.SILVER));
        assertEquals(wood + 1, User.getCollectableCount("woodcollectable"));
        assertNotNull(PopupGroup.findPopUp(WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id)));
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, pumpkin, harvest);
        assertEquals(2, task.progress);
    }
}
