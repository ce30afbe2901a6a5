/*
 * Maps one cost row through ORMLite; AssetState.getAllCosts loads these per state and level.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row of asset_state_costs: resource paid to start a state's activity at an asset level.
 */
@DatabaseTable(tableName = "asset_state_costs")
public class AssetStateCost extends BaseDaoEnabled<AssetStateCost, Integer> {

    @DatabaseField(columnName = "asset_state_cost_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_state_id", foreign = true)
    private AssetState assetState;

    @DatabaseField(defaultValue = "1")
    public int level;

    @DatabaseField(columnName = "resource_id", foreign = true)
    public DbResource resource;

    @DatabaseField
    public int quantity;

    public AssetStateCost() {
    }

    /**
     * Turns the foreign DbResource row into its Resource enum constant; resource is also public
     * for direct row access.
     */
    public DbResource.Resource getResource() {
        return resource.getResource();
    }
}
