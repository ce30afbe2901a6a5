// Stands in for the library's crash-report client, which sent reports to the game's server: it
// writes breadcrumbs and handled exceptions to the log, and init installs the crash handler.
package com.draviria.crashreport;

import android.app.Application;

import com.draviria.Log.Log;

public class AndroidCustomLogger implements ICustomLogger {
    private static final String TAG = "CustomLogger";
    private static final AndroidCustomLogger instance = new AndroidCustomLogger();

    public static void init(Application app, String reportUrl, Thread.UncaughtExceptionHandler handler) {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    public static ICustomLogger getInstance() {
        return instance;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void log(String key, String value) {
        Log.i(TAG, key + ": " + value);
    }

    public void logKeyValuePair(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public void handleException(Throwable t, LogEventType type) {
        Log.e(TAG, String.valueOf(type), t);
    }
}
