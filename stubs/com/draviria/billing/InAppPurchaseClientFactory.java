// Stands in for the library's store clients: whatever the store, the store is unavailable here,
// so every purchase request is answered unpaid (onPurchaseFailed), posted on the given handler.
package com.draviria.billing;

import android.app.Activity;
import android.os.Handler;

public class InAppPurchaseClientFactory {
    private static final InAppPurchaseClientFactory instance = new InAppPurchaseClientFactory();

    public static InAppPurchaseClientFactory getInstance() {
        return instance;
    }

    public BaseInAppPurchaseClient createIAPClient(String storeType, Activity activity, Handler handler) {
        return new UnavailableStoreClient(storeType, handler);
    }

    private static class UnavailableStoreClient extends BaseInAppPurchaseClient {
        private final String storeType;
        private final Handler handler;

        UnavailableStoreClient(String storeType, Handler handler) {
            this.storeType = storeType;
            this.handler = handler;
        }

        @Override
        public boolean requestPurchase(final String productId, String developerPayload) {
            Runnable unpaid = new Runnable() {
                public void run() {
                    if (billingManager != null) {
                        billingManager.onPurchaseFailed(productId, null, storeType + " store unavailable");
                    }
                }
            };
            if (handler == null || !handler.post(unpaid)) {
                unpaid.run();
            }
            return false;
        }
    }
}
