/*
 * Plays the quest flow as one chain, where each step uses the popup the step before left on top.
 * It keeps the first task of the welcome-wagon quest and expects the quest column to hide during
 * edit mode and the pumpkin harvest to raise that task's progress to 1. The task list's main
 * button takes 2 gold and completion grants 50 silver, followed by QuestComplete, the next intro
 * and the next quest's task list. That quest's market button opens houses, a skip costs 6 gold,
 * and a notified building finishes it. The limited-time quest then shows its own intro, and after
 * its timer is forced to end, a restore costs 8 gold and sets it FORCE_ACTIVATED.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.draviria.lostisland.GameHarness.tapUi;
import static com.draviria.lostisland.GameHarness.topPopUp;

import android.view.KeyEvent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.quest.ExpiredQuestPopUp;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestIntro;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestIntro;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: quest column, task list, progress from play, skip for gold, completion, the next intros, limited time. */
@RunWith(RobolectricTestRunner.class)
public class QuestsJobTest {
    @Test
    public void questColumnTasksCompletionAndLimitedTime() {
        GameHarness.startReturning();
        // The task is taken before any play so its progress can be read after the harvest.
        QuestTask harvest = AssetHelper.getInstance(Quest.class, "003_welcome_wagon").getQuestTasks().get(0);
        QuestQueue column = KiwiGame.uiStage.questQueueUI;
        assertTrue(column.visible);
        // The quest column is hidden while edit mode runs and shown again once it stops.
        KiwiGame.gameStage.startEditMode();
        assertFalse(column.visible);
        KiwiGame.gameStage.stopEditMode();
        assertTrue(column.visible);
        GameHarness.tapPlaced(GameHarness.placed("pumpkin", "102"));
        // The harvest must bring the task's progress to 1 within 15000.
        assertTrue(GameHarness.waitReal(() -> harvest.progress == 1, 15000));

        tapUi(column, "quest_icon:003_welcome_wagon");
        assertTrue(topPopUp() instanceof QuestTaskListUI);
        int gold = User.getResourceCount(Resource.GOLD), silver = User.getResourceCount(Resource.SILVER);
        tapUi(topPopUp(), "quest_task_main_button");
        // The main button takes 2 gold and completion grants 50 silver: 20 gold and 500 silver
        // become 18 and 550.
        assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
        assertEquals(silver + 50, User.getResourceCount(Resource.SILVER));
        assertTrue(topPopUp() instanceof QuestComplete);
        tapUi(topPopUp(), "close_button");
        assertTrue(topPopUp() instanceof QuestIntro);
        tapUi(topPopUp(), "quest_intro_next_button");
        assertTrue(topPopUp() instanceof QuestTaskListUI);
        // After the intro's next button, the following quest's icon is in the column.
        assertNotNull(column.findActor("quest_icon:008_lighting_the_spot"));

        // The next quest: its market button, a task skipped for gold, a building finished.
        tapUi(topPopUp(), "quest_icon_market");
        // The quest's market button opens the market with the houses category already selected.
        assertEquals(KiwiGame.uiStage.market, topPopUp());
        assertEquals("houses", KiwiGame.uiStage.market.selectedCategory.id);
        // Back closes the market, and the quest icon is tapped again to reopen its task list.
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        tapUi(column, "quest_icon:008_lighting_the_spot");
        gold = User.getResourceCount(Resource.GOLD);
        tapUi(topPopUp(), "skip_quest_task_popup");
        tapUi(topPopUp(), "popup_skip_confirmation_main_button");
        // The skip takes 6 gold, but only after the confirmation popup's main button.
        assertEquals(gold - 6, User.getResourceCount(Resource.GOLD));
        // A CATEGORY_STATE action for the town buildings category finishes the remaining task; the
        // short idle lets the completion popup appear.
        QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, AssetHelper.getAssetCategory("townbldgs"), "last");
        GameHarness.idle(200);
        assertTrue(topPopUp() instanceof QuestComplete);
        tapUi(topPopUp(), "close_button");

        // The limited-time quest: its intro, then on expiry the restore for gold.
        Quest limited = AssetHelper.getInstance(Quest.class, "260_first_things");
        assertTrue(topPopUp() instanceof LimitedTimeQuestIntro);
        tapUi(topPopUp(), "limited_time_quest_intro_okay_button");
        assertTrue(topPopUp() instanceof QuestIntro);
        tapUi(topPopUp(), "close_button");
        ((QuestIcon) column.findActor("quest_icon:260_first_things")).endTimer();
        // Ending the icon's timer expires the limited-time quest at once, so the expired popup is
        // on top without waiting out the time.
        assertTrue(topPopUp() instanceof ExpiredQuestPopUp);
        gold = User.getResourceCount(Resource.GOLD);
        tapUi(topPopUp(), "quest_restore_button");
        // The restore takes 8 gold and sets the quest's status to FORCE_ACTIVATED.
        assertEquals(gold - 8, User.getResourceCount(Resource.GOLD));
        assertEquals(QuestStatus.FORCE_ACTIVATED, limited.getStatus());
    }
}
