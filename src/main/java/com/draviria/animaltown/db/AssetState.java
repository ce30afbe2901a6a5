package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of asset_states: a stage of an asset, the activity that leads out of it and the state
 * that activity leads to. Ids are numeric strings, since user assets keep them as ints. Costs,
 * required collectables and rewards are rows per state and asset level.
 */
@DatabaseTable(tableName = "asset_states")
public class AssetState extends BaseDaoEnabled<AssetState, String> {
    public static String ACTIVITY_TIME_KEY = "activity_time";
    public static String LAST_STATE_NAME = "last";

    @DatabaseField(columnName = "asset_state_id", id = true)
    public String id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    @DatabaseField
    public String name;

    @DatabaseField(defaultValue = "")
    public String state;

    @DatabaseField(columnName = "activity_id", foreign = true)
    private Activity activity;

    @DatabaseField(columnName = "next_asset_state_id")
    private String nextAssetStateId;

    /** Seconds at level 1; other levels may override it with an ACTIVITY_TIME_KEY property. */
    @DatabaseField(columnName = "activity_duration")
    private int activityDuration;

    private final Map<String, List<?>> rowsByLevel = new HashMap<String, List<?>>();

    public AssetState() {
    }

    public Asset getAsset() {
        return AssetHelper.getAsset(asset.id);
    }

    /** The activity that leaves this state; null in a final state. */
    public Activity getActivity() {
        return activity != null ? AssetHelper.getActivity(activity.id) : null;
    }

    public int getActivityDuration() {
        return activityDuration;
    }

    /** The state after the activity; null means the asset goes away. */
    public AssetState getNextAssetState() {
        return nextAssetStateId != null ? AssetHelper.getInstance(AssetState.class, nextAssetStateId) : null;
    }

    public boolean isLastState() {
        return LAST_STATE_NAME.equals(name);
    }

    public List<AssetStateCollectable> getAllCollectables(int level) {
        return rows(AssetStateCollectable.class, level);
    }

    public List<AssetStateCost> getAllCosts(int level) {
        return rows(AssetStateCost.class, level);
    }

    public List<AssetStateReward> getAllRewards(int level) {
        return rows(AssetStateReward.class, level);
    }

    public List<AssetStateRewardCollectable> getRewardCollectables(int level) {
        return rows(AssetStateRewardCollectable.class, level);
    }

    public AssetStateReward getReward(DbResource.Resource resource, int level) {
        for (AssetStateReward reward : getAllRewards(level)) {
            if (reward.getResource() == resource)
                return reward;
        }
        return null;
    }

    public TiledAsset getTiledAsset(int level) {
        return getTiledAsset(Asset.RelativePosition.NONE, level);
    }

    /**
     * The region "<asset id>-<state name>[-<position>]" of the assets pack, e.g. "fence-last-top_right";
     * one look serves every level.
     */
    public TiledAsset getTiledAsset(Asset.RelativePosition position, int level) {
        Asset owner = getAsset();
        String region = owner.id + "-" + name;
        if (position != Asset.RelativePosition.NONE)
            region += "-" + Utility.toLowerCase(position.name());
        return PackedAsset.getTiledAsset("packs/assets/pack", region, owner.numTilesX, owner.numTilesY);
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> List<T> rows(Class<T> rowClass, int level) {
        String key = rowClass.getSimpleName() + level;
        List<T> rows = (List<T>) rowsByLevel.get(key);
        if (rows == null) {
            rows = AssetHelper.query(rowClass, "asset_state_id", id, "level", level);
            rowsByLevel.put(key, rows);
        }
        return rows;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AssetState && id != null && id.equals(((AssetState) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "AssetState[" + id + " " + name + "]";
    }
}
