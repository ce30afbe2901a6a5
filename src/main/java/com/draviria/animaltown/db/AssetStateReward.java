/*
 * Maps one reward row through ORMLite, loaded by AssetState.getAllRewards per level and searched
 * by getReward for one resource; the second constructor builds such a row in code.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of asset_state_rewards: resource earned when a state's activity completes at an asset
 * level.
 */
@DatabaseTable(tableName = "asset_state_rewards")
public class AssetStateReward extends BaseDaoEnabled<AssetStateReward, Integer> {

    @DatabaseField(columnName = "asset_state_reward_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    @DatabaseField(defaultValue = "1")
    public int level;

    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;

    @DatabaseField
    public int quantity;

    public AssetStateReward() {
    }

    public AssetStateReward(int id, AssetState assetState, int level, DbResource.Resource resource, int quantity) {
        this.id = id;
        this.assetState = assetState;
        this.level = level;
        // Only the id of the DbResource is set, from the resource's absolute name, just as a
        // foreign field loaded by ORMLite holds the key alone; getResource then asks that
        // DbResource for its Resource.
        this.resource = new DbResource();
        this.resource.id = resource.getAbsoluteName();
        this.quantity = quantity;
    }

    public DbResource.Resource getResource() {
        return resource.getResource();
    }
}
