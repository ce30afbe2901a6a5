package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of featured_assets: an asset shown in the featured category until its end time.
 */
@DatabaseTable(tableName = "featured_assets")
public class FeaturedAsset extends BaseDaoEnabled<FeaturedAsset, Integer> {

    @DatabaseField(columnName = "featured_asset_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    public Asset asset;

    /** Epoch seconds. */
    @DatabaseField(columnName = "end_time")
    public long endTime;

    public FeaturedAsset() {
    }
}
