package com.draviria.animaltown.notifications;

import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.user.UserGameSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Game-play notifications waiting for the end of a running activity. They are armed as alarms
 * only when the game closes (AnimalTownNotificationManager.registerGameClosed), since nobody needs
 * them while playing; the ones whose time has passed are dropped then. Each is kept under the
 * caller's id, so one activity posts one notification.
 */
public class NotificationTask {
    private static final Map<Integer, Object[]> pending = new HashMap<Integer, Object[]>();

    public static synchronized void notifyAction(NotificationEventType type, AssetState state, long durationMillis, int id) {
        if (!UserGameSettings.getHarvestNotifications() || state.getActivity() == null) {
            return;
        }
        String assetName = state.getAsset().name;
        String message = type == NotificationEventType.ASSET_ACTIVITY
                ? assetName + ": " + state.getActivity().description + " is done!"
                : "Your " + assetName + " is ready!";
        pending.put(id, new Object[] {System.currentTimeMillis() + durationMillis, message});
    }

    public static synchronized void cancel(NotificationEventType type, AssetState state, int id) {
        pending.remove(id);
    }

    static synchronized void scheduleAll(AnimalTownNotificationManager manager) {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<Integer, Object[]>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object[]> entry = it.next();
            long time = (Long) entry.getValue()[0];
            if (time <= now) {
                it.remove();
            } else if (UserGameSettings.getHarvestNotifications()) {
                manager.scheduleAlarm(entry.getKey(), time, (String) entry.getValue()[1]);
            }
        }
    }
}
