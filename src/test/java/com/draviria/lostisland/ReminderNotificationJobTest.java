/*
 * Checks the come-back reminder from the alarm to the relaunch. It pauses the game to schedule
 * alarms, keeps the one whose intent has notification_id -1, and stops the activity. It then fires
 * that alarm's PendingIntent and expects the notification manager to hold notification -1, whose
 * content intent starts AndroidGame.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job 4: the come-back reminder alarm posts a notification that opens the game. */
@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationJobTest {
    @Test
    public void reminderAlarmPostsNotificationThatOpensTheGame() throws Exception {
        AndroidGame app = GameHarness.start();
        GameHarness.controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // A missing extra reads as 0; if several alarms match, the last one found is kept.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0) == -1) {
                reminder = alarm;
            }
        }
        assertNotNull(reminder);
        // The activity is stopped before the alarm is fired.
        GameHarness.controller.stop();

        reminder.operation.send();
        // The short idle lets the alarm's delivery run before the notification is looked up.
        GameHarness.idle(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the same id, -1, as the alarm's extra.
        Notification notification = shadowOf(nm).getNotification(-1);
        assertNotNull(notification);
        notification.contentIntent.send();
        Intent opened = shadowOf(app.getApplication()).getNextStartedActivity();
        assertEquals(AndroidGame.class.getName(), opened.getComponent().getClassName());
    }
}
