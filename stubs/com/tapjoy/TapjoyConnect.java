// Stands in for the Tapjoy SDK (offer wall and its server): it logs and returns.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
    private static TapjoyConnect instance;

    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
        instance = new TapjoyConnect();
        log("connect " + appId);
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setFeaturedAppDisplayCount(int count) {
        log("featured app display count " + count);
    }

    // The offer wall; there is no offer server here, so no offer is shown and nothing is earned.
    public void showOffersWithCurrencyID(String currencyId, boolean currencySelector) {
        log("offer wall for currency " + currencyId);
    }

    static void log(String message) {
        if (TapjoyLog.enabled) {
            Log.i("TapjoyConnect", message);
        }
    }
}
