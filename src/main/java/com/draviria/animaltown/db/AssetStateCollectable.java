/*
 * Maps one collectable requirement row through ORMLite; AssetState.getAllCollectables loads these
 * per state and level.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of asset_state_collectables: collectables needed to start a state's activity at an
 * asset level.
 */
@DatabaseTable(tableName = "asset_state_collectables")
public class AssetStateCollectable extends BaseDaoEnabled<AssetStateCollectable, Integer> {

    @DatabaseField(columnName = "asset_state_collectable_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    @DatabaseField(defaultValue = "1")
    public int level;

    @DatabaseField(columnName = "collectable_id", foreign = true)
    private Collectable collectable;

    @DatabaseField
    public int quantity;

    public AssetStateCollectable() {
    }

    /**
     * The foreign field holds only the collectable id as loaded, so the full Collectable is
     * fetched again by that id.
     */
    public Collectable getCollectable() {
        return Collectable.findById(collectable.id);
    }
}
