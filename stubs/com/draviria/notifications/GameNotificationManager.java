// The maker's shared library: the game's local notifications. Reminders are set with AlarmManager
// for the alarm receiver class the game registered (Utilities.setAndroidMode); the receiver hands
// the alarm to showNotification, whose notification reopens the game's activity.
package com.draviria.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draviria.Log.Log;
import com.draviria.util.Constants;
import com.draviria.util.UserPreference;
import com.draviria.util.Utilities;

import java.util.HashSet;
import java.util.Set;

public class GameNotificationManager {
    public static final String EXTRA_ID = "notification_id";
    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_MESSAGE = "notification_message";
    public static final String EXTRA_ICON = "notification_icon";
    public static final String EXTRA_ACTIVITY = "notification_activity";
    private static final String CHANNEL = "game_reminders";
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    private static final Set<Integer> scheduledIds = new HashSet<Integer>();

    private final Context context;
    private final UserPreference preferences;

    public GameNotificationManager(Context context, UserPreference preferences) {
        this.context = context.getApplicationContext();
        this.preferences = preferences;
    }

    public void registerGameClosed(Constants.GAME_CLOSE_MODE mode) {
        if (preferences != null) {
            preferences.put("game_closed_mode", mode.name());
            preferences.put("game_closed_time", "" + System.currentTimeMillis());
        }
    }

    // Sets a notification to show at triggerAtMillis (wall clock); id names it for replacing.
    public void scheduleNotification(int id, long triggerAtMillis, String title, String message, int icon) {
        if (Utilities.alarmReceiverClassName == null) {
            Log.i("GameNotificationManager", "No alarm receiver registered; reminder " + id + " not set");
            return;
        }
        Intent alarm = alarmIntent()
                .putExtra(EXTRA_ID, id).putExtra(EXTRA_TITLE, title).putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_ICON, icon).putExtra(EXTRA_ACTIVITY, Utilities.activityClassName);
        alarmManager().set(AlarmManager.RTC_WAKEUP, triggerAtMillis, PendingIntent.getBroadcast(context, id, alarm, FLAGS));
        synchronized (scheduledIds) {
            scheduledIds.add(id);
        }
    }

    public void cancelAllNotifications() {
        synchronized (scheduledIds) {
            for (int id : scheduledIds) {
                alarmManager().cancel(PendingIntent.getBroadcast(context, id, alarmIntent(), FLAGS));
            }
            scheduledIds.clear();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    // Posts the notification a reminder alarm carries.
    public static void showNotification(Context context, Intent alarm) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = alarm.getIntExtra(EXTRA_ID, 0);
        Intent open = new Intent().setClassName(context, alarm.getStringExtra(EXTRA_ACTIVITY))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(alarm.getIntExtra(EXTRA_ICON, android.R.drawable.ic_dialog_info))
                .setContentTitle(alarm.getStringExtra(EXTRA_TITLE)).setContentText(alarm.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, id, open, FLAGS));
        nm.notify(id, builder.build());
    }

    private Intent alarmIntent() {
        return new Intent().setClassName(context, Utilities.alarmReceiverClassName);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
