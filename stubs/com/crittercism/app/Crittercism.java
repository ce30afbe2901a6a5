// Stands in for the Crittercism crash-report SDK: it logs and returns.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class Crittercism {
    public static void init(Context context, String appId) {
        Log.i("Crittercism", "init " + appId);
    }

    public static void setMetadata(JSONObject metadata) {
        Log.i("Crittercism", "metadata " + metadata);
    }
}
