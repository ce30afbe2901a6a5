package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of quest_special_rewards: a collectable, or an asset for the storage, that a completed
 * quest gives.
 */
@DatabaseTable(tableName = "quest_special_rewards")
public class QuestSpecialReward extends BaseDaoEnabled<QuestSpecialReward, Integer> {

    @DatabaseField(columnName = "quest_special_reward_id", id = true)
    public int id;

    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    /** A collectable id or an asset id. */
    @DatabaseField(columnName = "item_id")
    public String itemId;

    @DatabaseField
    public int quantity;

    public QuestSpecialReward() {
    }
}
