/*
 * Maps a row of asset properties through ORMLite; getValue queries AssetHelper for rows that match
 * asset id, level and key all at once.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.List;

/**
 * One row of asset_properties: a keyed value of an asset at a level, e.g. "min_game_level".
 */
@DatabaseTable(tableName = "asset_properties")
public class AssetProperty extends BaseDaoEnabled<AssetProperty, Integer> {

    @DatabaseField(columnName = "asset_property_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_id")
    public String assetId;

    @DatabaseField(defaultValue = "1")
    public int level;

    @DatabaseField(columnName = "property_key")
    public String key;

    @DatabaseField(columnName = "property_value")
    public String value;

    public AssetProperty() {
    }

    /**
     * Returns every matching row as stored; value is a string, so choosing a row and parsing it is
     * left to the caller.
     */
    public static List<AssetProperty> getValue(String assetId, int level, String key) {
        return AssetHelper.query(AssetProperty.class, "asset_id", assetId, "level", level, "property_key", key);
    }
}
