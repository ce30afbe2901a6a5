package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.user.SaleSystem;

/**
 * One row of plan_items: a quantity of one resource in a plan, with the extra percent a resource
 * sale adds.
 */
@DatabaseTable(tableName = "plan_items")
public class PlanItem extends BaseDaoEnabled<PlanItem, Integer> {

    @DatabaseField(columnName = "plan_item_id", id = true)
    public int id;

    @DatabaseField(columnName = "plan_id", foreign = true)
    private Plan plan;

    /** A resource id such as "axe". */
    @DatabaseField(columnName = "item_id")
    public String itemId;

    @DatabaseField
    public int quantity;

    @DatabaseField(columnName = "sale_percentage")
    public int salePercentage;

    public PlanItem() {
    }

    public DbResource getDBResource() {
        return DbResource.findById(itemId);
    }

    /** The quantity, with the sale's extra percent while a resource sale runs. */
    public int getQuantity() {
        return SaleSystem.isResourceSaleOn() ? quantity + quantity * salePercentage / 100 : quantity;
    }

    public int getOriginalQuantity() {
        return quantity;
    }
}
