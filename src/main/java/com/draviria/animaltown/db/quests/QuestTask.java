package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.quest.QuestTaskListUI;
import com.draviria.animaltown.ui.quest.QuestTaskUI;
import com.draviria.animaltown.util.Utility;

/**
 * One row of quest_tasks: a count of one kind of action (an activity done or a state reached) on
 * an asset or a category. An empty action counts any.
 */
@DatabaseTable(tableName = "quest_tasks")
public class QuestTask extends BaseDaoEnabled<QuestTask, String> {

    @DatabaseField(columnName = "quest_task_id", id = true)
    private String id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    /** An ActivityTaskType name. */
    @DatabaseField(columnName = "task_type")
    private String taskType;

    /** The asset or category id. */
    @DatabaseField
    private String target;

    /** The activity id or state name; empty for any. */
    @DatabaseField(defaultValue = "")
    private String action;

    @DatabaseField(columnName = "front_description")
    public String frontDescription;

    @DatabaseField(columnName = "required_quantity")
    public int requiredQuantity;

    /** Gold per unit still to do; 0 means the task can't be skipped. */
    @DatabaseField(columnName = "skip_cost")
    private int skipCost;

    public int progress;
    public QuestTaskUI questTaskUI;

    public QuestTask() {
    }

    public String getId() {
        return id;
    }

    public String getTarget() {
        return target;
    }

    public boolean isCompleted() {
        return progress >= requiredQuantity;
    }

    public int getSkipCost() {
        return isCompleted() ? 0 : skipCost * (requiredQuantity - progress);
    }

    /**
     * Counts the action for the matching tasks of the active quests. target is an Asset or an
     * AssetCategory; detail an Activity, an AssetState or a state name. A quest whose tasks are
     * all done completes.
     */
    public static void notifyAction(ActivityTaskType type, Object target, Object detail) {
        String targetId = target instanceof Asset ? ((Asset) target).id : target instanceof AssetCategory ? ((AssetCategory) target).id : null;
        String detailId = detail instanceof Activity ? ((Activity) detail).id : detail instanceof AssetState ? ((AssetState) detail).name : (String) detail;
        for (Quest quest : Quest.getVisibleQuests()) {
            boolean counted = false;
            for (QuestTask task : quest.getQuestTasks()) {
                if (task.isCompleted() || !type.name().equals(Utility.toUpperCase(task.taskType)) || !task.target.equals(targetId)
                        || !(task.action.equals("") || task.action.equals(detailId)))
                    continue;
                task.progress++;
                counted = true;
                QuestTaskListUI taskList = (QuestTaskListUI) PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP);
                if (taskList != null)
                    taskList.updateView(task);
            }
            if (counted && allCompleted(quest))
                quest.complete();
        }
    }

    private static boolean allCompleted(Quest quest) {
        for (QuestTask task : quest.getQuestTasks()) {
            if (!task.isCompleted())
                return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuestTask && id != null && id.equals(((QuestTask) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
