// Stands in for the library's analytics and ad-network tracker: it logs and returns.
package com.draviria.game.utils;

import android.content.Context;
import android.os.Handler;

import com.draviria.Log.Log;
import com.draviria.adnetwork.IAnalyticsTracker;
import com.draviria.util.BuildEnvHelper;

public class AndroidAnalyticsTracker implements IAnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public AndroidAnalyticsTracker(Context context, BuildEnvHelper buildEnv, Handler handler) {
    }

    public void initializeAdNetworks() {
        Log.i(TAG, "initializeAdNetworks");
    }

    public void trackPageView(String page) {
        Log.i(TAG, "page view " + page);
    }

    public void trackLevelUpgrade(int level) {
        Log.i(TAG, "level " + level);
    }

    public void onPauseEvents() {
        Log.i(TAG, "pause");
    }

    public void onResumeEvents() {
        Log.i(TAG, "resume");
    }

    public void onDestroyEvents() {
        Log.i(TAG, "destroy");
    }
}
