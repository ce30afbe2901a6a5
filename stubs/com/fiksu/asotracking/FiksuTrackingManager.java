// Stands in for the Fiksu install-tracking SDK: it logs and returns.
package com.fiksu.asotracking;

import android.app.Application;
import android.util.Log;

public class FiksuTrackingManager {
    public static void initialize(Application application) {
        Log.i("FiksuTrackingManager", "initialize");
    }
}
