package com.draviria.animaltown.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draviria.notifications.GameNotificationManager;

/**
 * Target of the reminder alarms: posts the notification the alarm carries.
 */
public class ATAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GameNotificationManager.showNotification(context, intent);
    }
}
