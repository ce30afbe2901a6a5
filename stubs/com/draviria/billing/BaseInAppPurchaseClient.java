// Stands in for the library's base of per-store purchase clients.
package com.draviria.billing;

public abstract class BaseInAppPurchaseClient {
    static boolean logTransactionsLocally = false;
    protected BaseAppBillingManager billingManager;

    // The key checks signed store receipts; no store answers here, so there is nothing to check.
    public static void setMarketPublicKey(String key) {
    }

    public static void setIfLogTransactionsLocally(boolean log) {
        logTransactionsLocally = log;
    }

    public void setAppBillingManager(BaseAppBillingManager manager) {
        billingManager = manager;
    }

    public abstract boolean requestPurchase(String productId, String developerPayload);
}
