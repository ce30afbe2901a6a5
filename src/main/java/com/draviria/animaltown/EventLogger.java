package com.draviria.animaltown;

import android.util.Log;

/**
 * Named loggers, one tag each. Debug lines are written only while Config.DEBUG is on.
 */
public enum EventLogger {
    ASSETS, DATABASE, DEVICE_APP, DOWNLOADS, INIT_DATABASE, INIT_USER_DATA, KIWI_GAME, LIFECYCLE, PREFERENCES;

    public void debug(String message) {
        if (Config.DEBUG) Log.d(name(), message);
    }

    public void debug(String message, Throwable t) {
        if (Config.DEBUG) Log.d(name(), message, t);
    }

    public void info(String message) {
        Log.i(name(), message);
    }

    public void error(String message, Throwable t) {
        Log.e(name(), message, t);
    }
}
