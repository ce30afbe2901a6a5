// Stands in for the library's analytics events, which went to the game's server: each event is
// logged and counted for the session; nothing is sent.
package com.draviria.events;

import com.draviria.Log.Log;
import com.draviria.util.ServerResponseData;
import com.draviria.util.UserPreference;

import java.util.Arrays;
import java.util.Map;

public class EventManager {
    private static int sessionEvents = 0;

    private static synchronized void log(String event, Object... fields) {
        sessionEvents++;
        Log.i("EventManager", event + " #" + sessionEvents + " " + Arrays.toString(fields));
    }

    public static synchronized void reset() {
        sessionEvents = 0;
    }

    public static void logAppStartEvent(UserPreference prefs, int loadTime, int level, int sessionStartTime) {
        log("app_start", loadTime, level, sessionStartTime);
    }

    public static void logSessionStartEvent(UserPreference prefs, Map<String, String> extra) {
        log("session_start", extra);
    }

    public static void logAppLoadCompleteEvent(UserPreference prefs, int loadTime, int level, int startTime, Map<String, String> extra) {
        log("app_load_complete", loadTime, level, startTime, extra);
    }

    public static void logLocationStartEvent(UserPreference prefs, int loadTime, int level, int sessionStartTime,
            String location, String previousLocation) {
        log("location_start", loadTime, level, sessionStartTime, location, previousLocation);
    }

    public static void logMetricsEvent(int fps, ServerResponseData data, int locationStart, int appLoadTime, int c,
            int locationLoadTime, int e) {
        log("metrics", fps, locationStart, appLoadTime, c, locationLoadTime, e);
    }

    public static void logBalanceSheetEvent(int level, int gold, int silver, int axe, int cheer, int xp, int happiness, String extra) {
        log("balance_sheet", level, gold, silver, axe, cheer, xp, happiness, extra);
    }

    public static void logExceptionEvent(Throwable t, boolean fatal, int level) {
        log("exception", t, fatal, level);
    }

    public static void logJamPopupEvent(int level, String source, String action, String assetId, String questId, String activityId) {
        log("jam_popup", level, source, action, assetId, questId, activityId);
    }
}
