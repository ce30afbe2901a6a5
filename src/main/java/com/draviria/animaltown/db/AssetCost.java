package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.SaleSystem;

/**
 * One row of asset_costs: the price of an asset in one resource.
 */
@DatabaseTable(tableName = "asset_costs")
public class AssetCost extends BaseDaoEnabled<AssetCost, Integer> {

    @DatabaseField(columnName = "asset_cost_id", id = true)
    public int id;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset asset;

    @DatabaseField(columnName = "resource_id", foreign = true)
    private DbResource resource;

    @DatabaseField
    public int quantity;

    public AssetCost() {
    }

    public DbResource.Resource getResource() {
        return resource.getResource();
    }

    /** The quantity less the asset's sale discount while an asset sale runs, truncated. */
    public int getCostAfterAnyDiscount() {
        Asset owner = AssetHelper.getAsset(asset.id);
        if (SaleSystem.isAssetSaleOn() && owner.saleDiscount > 0)
            return (100 - owner.saleDiscount) * quantity / 100;
        return quantity;
    }
}
