/*
 * check() gathers sale plans from the exclusive plan lists of four resources, at most MAX_ITEMS,
 * and shows the popup only when at least one is found. The constructor adds one ShopPlanItem per
 * plan to the inherited items row. The countdown runs to GameParameter.resourceSaleEndTime.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource-pack sale: the packs with a "N% MORE" bonus, bought as in the resource shop.
 */
public class BaseResourceSalePopUp extends BaseSalePopUp {

    public BaseResourceSalePopUp(List<Plan> plans) {
        super(WidgetId.RESOURCE_SALE_POPUP, "RESOURCE SALE!", GameParameter.resourceSaleEndTime);
        for (Plan plan : plans) {
            items.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan)).pad(5);
        }
    }

    public static void check() {
        if (!SaleSystem.isResourceSaleOn()) {
            return;
        }
        List<Plan> plans = new ArrayList<Plan>();
        for (DbResource.Resource resource : new DbResource.Resource[] {DbResource.Resource.SILVER, DbResource.Resource.GOLD,
                DbResource.Resource.CHEER, DbResource.Resource.AXE}) {
            // Plan lists are named "exclusive_" plus the resource's absolute name; a null list
            // counts as empty.
            List<Plan> list = Shop.getExclusivePlanList("exclusive_" + resource.getAbsoluteName());
            for (Plan plan : list != null ? list : new ArrayList<Plan>()) {
                // Only the first plan item's salePercentage is checked. With the cap of 3, the
                // order SILVER, GOLD, CHEER, AXE decides which plans are kept: e.g. three silver
                // sale plans fill the popup and the rest are skipped.
                if (plan.getPlanItems().get(0).salePercentage > 0 && plans.size() < MAX_ITEMS) {
                    plans.add(plan);
                }
            }
        }
        if (!plans.isEmpty()) {
            PopupGroup.addPopUp(new BaseResourceSalePopUp(plans));
        }
    }
}
