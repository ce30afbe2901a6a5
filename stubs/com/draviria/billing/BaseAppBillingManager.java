// Stands in for the library's billing manager. Purchases go to the purchase client, which here is
// a store that always answers unpaid (InAppPurchaseClientFactory). onPurchaseSuccessful is only
// reached by a test's own call; it logs the purchase in PlanPurchaseTransaction when asked to.
package com.draviria.billing;

import com.draviria.Log.Log;
import com.draviria.db.PlanPurchaseTransaction;

public class BaseAppBillingManager {
    private static final String TAG = "AppBillingManager";
    private BaseInAppPurchaseClient purchaseClient;

    public void setInAppPurchaseClient(BaseInAppPurchaseClient client) {
        purchaseClient = client;
    }

    // Throws NullPointerException while no purchase client is set.
    public boolean requestPurchase(String productId, String developerPayload) {
        return purchaseClient.requestPurchase(productId, developerPayload);
    }

    public void onPurchaseSuccessful(String productId, String orderId, String developerPayload) {
        Log.i(TAG, "Purchase paid: " + productId + " order " + orderId);
        if (BaseInAppPurchaseClient.logTransactionsLocally) {
            try {
                PlanPurchaseTransaction.log(orderId, productId, developerPayload);
            } catch (Exception e) {
                Log.e(TAG, "Could not log purchase " + orderId, e);
            }
        }
    }

    public void onPurchaseFailed(String productId, String orderId, String errorMessage) {
        Log.i(TAG, "Purchase not paid: " + productId + " (" + errorMessage + ")");
    }

    public void onActivityStart() {
    }

    public void onActivityDestroy() {
    }
}
