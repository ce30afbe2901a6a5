/*
 * Maps a plans row to a purchasable pack whose contents are the plan_items rows sharing its id,
 * loaded on first request and then cached. When a store purchase succeeds, the product id selects
 * the plan, and each item's resource quantity, with any sale bonus, is tallied into a fresh
 * difference map. The server is then sent the purchase with the order id and the payload fields.
 * Only after that is the user's resource count updated and the order's stored transaction marked
 * processed.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;
import com.draviria.db.PlanPurchaseTransaction;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * One row of plans: a pack of resources sold in the store (by product id) or for gold. Plans of
 * one name are the sizes of one offer.
 */
@DatabaseTable(tableName = "plans")
public class Plan extends BaseDaoEnabled<Plan, Integer> {

    @DatabaseField(columnName = "plan_id", id = true)
    public int id;

    @DatabaseField
    public String name;

    /** The store SKU. */
    @DatabaseField(columnName = "product_identification_number")
    public String productIdentificationNumber;

    @DatabaseField(columnName = "cost_gold")
    private int costGold;

    /** The real-money price. */
    @DatabaseField(columnName = "original_cost")
    private double originalCost;

    private List<PlanItem> planItems;

    public Plan() {
    }

    public int getCostGold() {
        return costGold;
    }

    public double getOriginalCost() {
        return originalCost;
    }

    public List<PlanItem> getPlanItems() {
        // Queried once and cached on the instance; later calls return the same list.
        if (planItems == null)
            planItems = AssetHelper.query(PlanItem.class, "plan_id", id);
        return planItems;
    }

    /**
     * A paid store purchase: credits the plan's items, tells the server, marks the user as a
     * payer and marks the logged transaction processed. The payload is
     * "source,asset,quest,activity".
     */
    public static void onPlanPurchaseSuccess(String productId, String orderId, String developerPayload) {
        Plan plan = AssetHelper.getPlansWithProductId(productId);
        // An unknown product id credits nothing and leaves the transaction unmarked.
        if (plan == null)
            return;
        Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
        for (PlanItem item : plan.getPlanItems()) {
            // Items whose item_id matches no resources row are skipped, and credited quantities go
            // only into difference, not yet to the user.
            if (item.getDBResource() != null)
                item.getDBResource().addToUserGameItem(item.getQuantity(), difference, null, null);
        }
        // Limit -1 keeps empty trailing fields and part() pads missing ones with "", so "shop,,q1"
        // gives source "shop", asset "", quest "q1" and activity ""; a null payload gives four
        // empty fields.
        String[] payload = (developerPayload != null ? developerPayload : "").split(",", -1);
        ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, part(payload, 0), part(payload, 1),
                part(payload, 2), part(payload, 3), difference, true);
        // Set on each purchase that reaches this point, before the counts update.
        User.setPreference("kiwi_payer_flag_007", "1");
        // Applies the same map that was passed to the server call.
        User.updateResourceCount(difference);
        markProcessed(orderId);
    }

    private static String part(String[] parts, int index) {
        // An out-of-range index returns an empty string instead of throwing.
        return index < parts.length ? parts[index] : "";
    }

    private static void markProcessed(String orderId) {
        try {
            Dao<PlanPurchaseTransaction, String> dao = AssetHelper.getPlanPurchaseTransacionDao();
            PlanPurchaseTransaction transaction = dao.queryForId(orderId);
            // An order with no stored transaction is skipped, and the preference cleanup below
            // still runs.
            if (transaction != null) {
                transaction.processed = true;
                dao.update(transaction);
            }
        } catch (SQLException e) {
            // A database failure is printed and does not stop the preference cleanup.
            e.printStackTrace();
        }
        // Skipped when preferences are not loaded.
        if (User.userPreferences != null)
            User.userPreferences.removeProcessedTransaction(orderId);
    }
}
