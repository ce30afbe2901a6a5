package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.LimitedTimeQuestIntro;
import com.draviria.animaltown.ui.quest.QuestComplete;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.animaltown.ui.quest.QuestUI;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * One row of quests: a set of tasks with rewards, unlocked when the quest it depends on is done.
 * Limited-time ("special") quests run for special_duration seconds. The user's status, seen flag
 * and end time come from the user data.
 */
@DatabaseTable(tableName = "quests")
public class Quest extends BaseDaoEnabled<Quest, String> {

    @DatabaseField(columnName = "quest_id", id = true)
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String subtitle;

    @DatabaseField(columnName = "quest_complete_text")
    public String questCompleteText;

    /** "limited:5|expired:8": gold to unlock early and to restore after expiry. */
    @DatabaseField(columnName = "special_gold_cost", defaultValue = "")
    public String specialGoldCost;

    @DatabaseField(columnName = "outro_announcer", defaultValue = "bear")
    private String outroAnnouncer;

    @DatabaseField(columnName = "depends_on_quest_id")
    private String dependsOnQuestId;

    @DatabaseField
    private boolean special;

    @DatabaseField(columnName = "special_duration")
    private long specialDuration;

    @DatabaseField(columnName = "next_guided")
    private boolean nextGuided;

    private QuestStatus status = QuestStatus.INACTIVE;
    private boolean seen;
    private long endTime;
    private QuestUI questUI;
    private List<QuestTask> questTasks;

    public Quest() {
    }

    /** Sets each listed quest's status, seen flag, end time and task progress. */
    public static void loadUserQuests(JSONArray userQuests) throws JSONException {
        for (int i = 0; userQuests != null && i < userQuests.length(); i++) {
            JSONObject row = userQuests.getJSONObject(i);
            Quest quest = AssetHelper.getInstance(Quest.class, row.getString("quest_id"));
            if (quest == null)
                continue;
            quest.status = QuestStatus.valueOf(Utility.toUpperCase(row.getString("status")));
            quest.seen = row.optBoolean("seen");
            quest.endTime = row.optLong("end_time");
            JSONObject progress = row.optJSONObject("progress");
            for (QuestTask task : quest.getQuestTasks()) {
                task.progress = progress != null ? progress.optInt(task.getId()) : 0;
            }
        }
    }

    /** The active quests, for the HUD. */
    public static List<Quest> getVisibleQuests() {
        List<Quest> visible = new ArrayList<Quest>();
        for (Quest quest : AssetHelper.query(Quest.class)) {
            if (quest.isActive())
                visible.add(quest);
        }
        return visible;
    }

    /** Shows the active quests in the HUD's quest column. */
    public static void refreshQuestHud() {
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.questQueueUI != null)
            KiwiGame.uiStage.questQueueUI.rePopulateQuestHud(getVisibleQuests());
    }

    /** Activated and, for a limited-time quest, not run out (which marks it expired). */
    boolean isActive() {
        if (status == QuestStatus.ACTIVATED && special && endTime <= Utility.getCurrentEpochTimeOnServer())
            status = QuestStatus.EXPIRED;
        return status == QuestStatus.ACTIVATED || status == QuestStatus.FORCE_ACTIVATED;
    }

    public List<QuestTask> getQuestTasks() {
        if (questTasks == null)
            questTasks = AssetHelper.query(QuestTask.class, "quest_id", id);
        return questTasks;
    }

    public Collection<QuestReward> getRewards() {
        return AssetHelper.query(QuestReward.class, "quest_id", id);
    }

    public Collection<QuestSpecialReward> getSpecialRewards() {
        return AssetHelper.query(QuestSpecialReward.class, "quest_id", id);
    }

    public QuestStatus getStatus() {
        return status;
    }

    public boolean isSpecialQuest() {
        return special;
    }

    public boolean isSeen() {
        return seen;
    }

    public boolean isNextQuestGuided() {
        return nextGuided;
    }

    /** Epoch seconds for "userEndTime", when a limited-time quest runs out; 0 otherwise. */
    public long getSpecialTime(String key) {
        return "userEndTime".equals(key) ? endTime : 0;
    }

    public String getQuestOutroAnnouncer() {
        return outroAnnouncer;
    }

    public QuestUI getQuestUI() {
        if (questUI == null)
            questUI = new QuestUI(this);
        return questUI;
    }

    /** Activated with no countdown (paid early unlock or restore); shown in the HUD. */
    public void forceActivate() {
        status = QuestStatus.FORCE_ACTIVATED;
        refreshQuestHud();
    }

    /** Completes every task, then the quest (after a gold skip, which the caller reported). */
    public void forceComplete(boolean notifyServer) {
        for (QuestTask task : getQuestTasks()) {
            task.progress = Math.max(task.progress, task.requiredQuantity);
        }
        complete();
    }

    /** Pays the rewards, closes the task list and shows the completion popup. */
    void complete() {
        if (status == QuestStatus.COMPLETED)
            return;
        status = QuestStatus.COMPLETED;
        Map<DbResource.Resource, Integer> rewards = User.getNewResourceDifferenceMap();
        for (QuestReward reward : getRewards()) {
            Integer current = rewards.get(reward.getResource());
            rewards.put(reward.getResource(), (current != null ? current : 0) + reward.quantity);
        }
        for (QuestSpecialReward reward : getSpecialRewards()) {
            if (Collectable.isCollectable(reward.itemId)) {
                Collectable.findById(reward.itemId).addToUserGameItem(reward.quantity, rewards, null, Boolean.TRUE);
            } else {
                Asset asset = AssetHelper.getAsset(reward.itemId);
                for (int i = 0; asset != null && i < reward.quantity; i++) {
                    UserAsset stored = new UserAsset(asset.getFirstState(), 0, 0);
                    stored.remove();
                    stored.isInventoryItem = true;
                    stored.addUserAssetToInventory();
                }
            }
        }
        User.updateResourceCount(rewards);
        QuestTaskListUI taskList = (QuestTaskListUI) PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP);
        if (taskList != null)
            taskList.hideOnQuestCompletion();
        refreshQuestHud();
        PopupGroup.addPopUp(new QuestComplete(this));
    }

    /** Activates the quests that waited for this one and introduces them; repeat calls do nothing. */
    public void activateDependentQuest() {
        if (status != QuestStatus.COMPLETED)
            return;
        for (Quest quest : AssetHelper.query(Quest.class, "depends_on_quest_id", id)) {
            if (quest.status != QuestStatus.INACTIVE)
                continue;
            quest.status = QuestStatus.ACTIVATED;
            if (quest.special) {
                quest.endTime = Utility.getCurrentEpochTimeOnServer() + quest.specialDuration;
                PopupGroup.addPopUp(new LimitedTimeQuestIntro(quest));
            } else {
                quest.getQuestUI().showQuestIntroPopup();
            }
        }
        refreshQuestHud();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Quest && id != null && id.equals(((Quest) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
