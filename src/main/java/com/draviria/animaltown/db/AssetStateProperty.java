/*
 * Maps a state property row through ORMLite; getValue queries AssetHelper for rows matching state
 * id, level and key together, such as AssetState.ACTIVITY_TIME_KEY for a level's activity time.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * One row of asset_state_properties: a keyed value of a state at a level, e.g. the activity time.
 */
@DatabaseTable(tableName = "asset_state_properties")
public class AssetStateProperty extends BaseDaoEnabled<AssetStateProperty, Integer> {

    @DatabaseField(columnName = "asset_state_property_id", id = true)
    public int id;

    /**
     * A plain string column rather than a foreign field, compared directly with AssetState.id.
     */
    @DatabaseField(columnName = "asset_state_id")
    public String assetStateId;

    @DatabaseField(defaultValue = "1")
    public int level;

    @DatabaseField(columnName = "property_key")
    public String key;

    @DatabaseField(columnName = "property_value")
    public String value;

    public AssetStateProperty() {
    }

    /**
     * Every match is returned as stored, with value as a string for the caller to parse.
     */
    public static List<AssetStateProperty> getValue(String assetStateId, int level, String key) {
        return AssetHelper.query(AssetStateProperty.class, "asset_state_id", assetStateId, "level", level, "property_key", key);
    }
}
