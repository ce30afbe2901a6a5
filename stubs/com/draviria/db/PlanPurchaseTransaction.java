// The maker's shared library: a store purchase logged in the game database until the game has
// granted it (processed).
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "plan_purchase_transactions")
public class PlanPurchaseTransaction extends BaseDaoEnabled<PlanPurchaseTransaction, String> {
    private static Dao<PlanPurchaseTransaction, String> transactionDao;

    @DatabaseField(columnName = "order_id", id = true)
    public String id;
    @DatabaseField(columnName = "product_id")
    public String productId;
    @DatabaseField(columnName = "developer_payload")
    public String developerPayload;
    @DatabaseField(columnName = "processed")
    public boolean processed;

    public PlanPurchaseTransaction() {
    }

    public static void initializeWithDao(Dao<PlanPurchaseTransaction, String> dao) {
        transactionDao = dao;
    }

    // Logs a paid purchase as not yet processed; false when no dao is set.
    public static boolean log(String orderId, String productId, String developerPayload) throws SQLException {
        if (transactionDao == null) {
            return false;
        }
        PlanPurchaseTransaction t = new PlanPurchaseTransaction();
        t.id = orderId;
        t.productId = productId;
        t.developerPayload = developerPayload;
        transactionDao.createOrUpdate(t);
        return true;
    }
}
