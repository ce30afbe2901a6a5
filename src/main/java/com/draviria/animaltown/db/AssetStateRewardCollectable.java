package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

/**
 * One row of asset_state_reward_collectables: a collectable, or a new asset, that a completed
 * activity may give; one of a state's rows is drawn by probability.
 */
@DatabaseTable(tableName = "asset_state_reward_collectables")
public class AssetStateRewardCollectable extends BaseDaoEnabled<AssetStateRewardCollectable, Integer> {

    public enum RewardType { COLLECTIBLE, ASSET }

    @DatabaseField(columnName = "asset_state_reward_collectable_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    @DatabaseField(defaultValue = "1")
    public int level;

    /** A collectable id, or an asset id. */
    @DatabaseField(columnName = "reward_id")
    private String rewardId;

    @DatabaseField
    public int quantity;

    @DatabaseField
    private float probability;

    public AssetStateRewardCollectable() {
    }

    public AssetStateRewardCollectable(int id, AssetState assetState, int level, String rewardId, int quantity, float probability) {
        this.id = id;
        this.assetState = assetState;
        this.level = level;
        this.rewardId = rewardId;
        this.quantity = quantity;
        this.probability = probability;
    }

    public float getProbability() {
        return probability;
    }

    public RewardType getRewardType() {
        return Collectable.isCollectable(rewardId) ? RewardType.COLLECTIBLE : RewardType.ASSET;
    }

    /** The Collectable or the Asset, as getRewardType tells. */
    public Object getReward() {
        return getRewardType() == RewardType.COLLECTIBLE ? Collectable.findById(rewardId) : AssetHelper.getAsset(rewardId);
    }
}
