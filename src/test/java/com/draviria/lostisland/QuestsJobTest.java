package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.quest.ExpiredQuestPopUp;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestIntro;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.ui.quest.QuestIcon;
import com.draviria.animaltown.ui.quest.QuestIntro;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.animaltown.user.User;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: quest column, task list, progress from play, skip for gold, completion, the next intros, limited time. */
@RunWith(RobolectricTestRunner.class)
public class QuestsJobTest {
    private static void tap(Group group, String name) {
        Actor actor = group.findActor(name);
        assertNotNull(name, actor);
        GameHarness.tapActor(KiwiGame.uiStage, actor);
    }

    private static PopUp top() {
        return PopupGroup.getInstance().getTopPopUp();
    }

    @Test
    public void questColumnTasksCompletionAndLimitedTime() throws Exception {
        GameHarness.startReturning();
        Quest wagon = AssetHelper.getInstance(Quest.class, "003_welcome_wagon");
        QuestTask harvest = wagon.getQuestTasks().get(0);
        assertTrue(KiwiGame.uiStage.questQueueUI.visible);
        tap(KiwiGame.uiStage.questQueueUI, "quest_icon:003_welcome_wagon");
        assertTrue(top() instanceof QuestTaskListUI);

        GameHarness.key(android.view.KeyEvent.KEYCODE_BACK);
        GameHarness.tapPlaced(GameHarness.placed("pumpkin", "102"));
        assertTrue(GameHarness.waitReal(() -> harvest.progress == 1, 15000));

        tap(KiwiGame.uiStage.questQueueUI, "quest_icon:003_welcome_wagon");
        int gold = User.getResourceCount(Resource.GOLD), silver = User.getResourceCount(Resource.SILVER);
        tap(top(), "quest_task_main_button");
        assertEquals(gold - 2, User.getResourceCount(Resource.GOLD));
        assertEquals(silver + 50, User.getResourceCount(Resource.SILVER));
        assertTrue(top() instanceof QuestComplete);
        tap(top(), "close_button");
        assertTrue(top() instanceof QuestIntro);
        tap(top(), "quest_intro_next_button");
        assertTrue(top() instanceof QuestTaskListUI);
        assertNotNull(KiwiGame.uiStage.questQueueUI.findActor("quest_icon:008_lighting_the_spot"));

        // The next quest: its market button, a task skipped for gold, a building finished.
        tap(top(), "quest_icon_market");
        assertEquals(KiwiGame.uiStage.market, top());
        assertEquals("houses", KiwiGame.uiStage.market.selectedCategory.id);
        GameHarness.key(android.view.KeyEvent.KEYCODE_BACK);
        tap(KiwiGame.uiStage.questQueueUI, "quest_icon:008_lighting_the_spot");
        gold = User.getResourceCount(Resource.GOLD);
        tap(top(), "skip_quest_task_popup");
        tap(top(), "popup_skip_confirmation_main_button");
        assertEquals(gold - 6, User.getResourceCount(Resource.GOLD));
        QuestTask.notifyAction(ActivityTaskType.CATEGORY_STATE, AssetHelper.getAssetCategory("townbldgs"), "last");
        GameHarness.idle(200);
        assertTrue(top() instanceof QuestComplete);
        tap(top(), "close_button");

        // The limited-time quest: its intro, then on expiry the restore for gold.
        Quest limited = AssetHelper.getInstance(Quest.class, "260_first_things");
        assertTrue("" + top() + " " + limited.getStatus(), top() instanceof LimitedTimeQuestIntro);
        tap(top(), "limited_time_quest_intro_okay_button");
        assertTrue(top() instanceof QuestIntro);
        tap(top(), "close_button");
        QuestIcon icon = (QuestIcon) KiwiGame.uiStage.questQueueUI.findActor("quest_icon:260_first_things");
        icon.endTimer();
        assertTrue(top() instanceof ExpiredQuestPopUp);
        gold = User.getResourceCount(Resource.GOLD);
        tap(top(), "quest_restore_button");
        assertEquals(gold - 8, User.getResourceCount(Resource.GOLD));
        assertEquals(QuestStatus.FORCE_ACTIVATED, limited.getStatus());
    }
}
