/*
 * Maps one quest_rewards row to its Quest and its DbResource, with the quantity given.
 */
package com.draviria.animaltown.db.quests;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.DbResource;

/**
 * One row of quest_rewards: a resource a completed quest gives.
 */
@DatabaseTable(tableName = "quest_rewards")
public class QuestReward extends BaseDaoEnabled<QuestReward, Integer> {

    @DatabaseField(columnName = "quest_reward_id", id = true)
    public int id;

    /**
     * Foreign field: the column holds the linked Quest's id.
     */
    @DatabaseField(columnName = "quest_id", foreign = true)
    private Quest quest;

    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;

    @DatabaseField
    public int quantity;

    public QuestReward() {
    }

    /**
     * Delegates to the linked DbResource row, so a reward must have a resource; a null one throws.
     */
    public DbResource.Resource getResource() {
        return resource.getResource();
    }
}
