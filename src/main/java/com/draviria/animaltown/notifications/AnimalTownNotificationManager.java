/*
 * Wraps a platform notification manager with the game's name and icon and schedules local
 * notifications by id at an absolute wall-clock time. The come-back and sale reminders use their
 * own fixed ids. Each is scheduled only while reminder notifications are enabled in the settings.
 * Game-play notifications are armed only in registerGameClosed, after the platform manager has
 * recorded how the game closed.
 */
package com.draviria.animaltown.notifications;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.notifications.GameNotificationManager;
import com.draviria.util.Constants;

/**
 * The game's local notifications: the come-back reminder, the reminder before a sale ends and
 * the game-play notifications of NotificationTask.
 */
public class AnimalTownNotificationManager {
    private static final int GAME_REMINDER_ID = -1;
    private static final int LIMITED_REMINDER_ID = -2;
    private static final int DEFAULT_REMINDER_DELAY_SECONDS = 24 * 60 * 60;
    private static final int LIMITED_REMINDER_LEAD_SECONDS = 2 * 60 * 60;

    private GameNotificationManager notificationManager;
    private int iconResId;

    public AnimalTownNotificationManager(GameNotificationManager notificationManager, int iconResId) {
        this.notificationManager = notificationManager;
        this.iconResId = iconResId;
    }

    void scheduleAlarm(int id, long atMillis, String message) {
        notificationManager.scheduleNotification(id, atMillis, Config.GAME_NAME, message, iconResId);
    }

    /** delaySeconds -1 means a day. */
    public void scheduleGameReminderAlarm(int delaySeconds) {
        if (UserGameSettings.getReminderNotifications()) {
            // A negative argument falls back to 86,400 seconds. delay is a long, so delay * 1000
            // is long arithmetic: 86,400 * 1000 = 86,400,000 ms.
            long delay = delaySeconds < 0 ? DEFAULT_REMINDER_DELAY_SECONDS : delaySeconds;
            scheduleAlarm(GAME_REMINDER_ID, System.currentTimeMillis() + delay * 1000, "Your town misses you! Come back and play.");
        }
    }

    /** Reminds two hours before a running sale ends. */
    public void scheduleLimitedReminderAlarm() {
        // The asset sale wins when both sales run; with neither, end is 0, the time below lies in
        // the past and nothing is scheduled.
        long end = SaleSystem.isAssetSaleOn() ? GameParameter.saleEndTime
                : SaleSystem.isResourceSaleOn() ? GameParameter.resourceSaleEndTime : 0;
        // End times are in seconds: an end of 1,000,000 gives (1,000,000 - 7,200) * 1000 =
        // 992,800,000 ms, which must still be ahead of now.
        long at = (end - LIMITED_REMINDER_LEAD_SECONDS) * 1000;
        if (UserGameSettings.getReminderNotifications() && at > System.currentTimeMillis()) {
            scheduleAlarm(LIMITED_REMINDER_ID, at, "The sale ends soon! Don't miss it.");
        }
    }

    public void cancelAllNotifications() {
        notificationManager.cancelAllNotifications();
    }

    public void registerGameClosed(Constants.GAME_CLOSE_MODE mode) {
        notificationManager.registerGameClosed(mode);
        NotificationTask.scheduleAll(this);
    }
}
