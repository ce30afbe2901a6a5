/*
 * Checks three parts of the game core under Robolectric. ServerApi.takeAction must hand a speed-up
 * to the sync manager with its URL and encoded parameters, and hand nothing over while the server
 * counts as down. The notification manager must set alarms at the expected times. Times and prices
 * must format for display. The first test swaps static state and restores it in finally.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.notifications.NotificationEventType;
import com.draviria.animaltown.notifications.NotificationTask;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;
import com.draviria.backend.ServerSyncManager;
import com.draviria.lostisland.AndroidGame;
import com.draviria.lostisland.GameHarness;
import com.draviria.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules of the game core: server requests, notification times, display formatting. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    @Test
    public void actionIsQueuedWithItsUrlAndNothingIsSentWhileTheServerIsDown() {
        ServerConfig.updateServerUrls();
        final List<Object[]> queued = new ArrayList<Object[]>();
        // The stub reports a network and records each queued request instead of sending it.
        ServerApi.setSyncManager(new ServerSyncManager() {
            @Override
            protected boolean isNetworkAvailable() {
                return true;
            }

            @Override
            public void queueAction(ServerAction action, String url, Map<String, String> params, GameServerNotifier notifier) {
                queued.add(new Object[] {url, params});
            }
        });
        // Saved so it can be restored, because SEND_ACTION_TO_SERVER is static and later tests
        // share it.
        boolean up = ServerConfig.SEND_ACTION_TO_SERVER;
        try {
            Map<Resource, Integer> diff = new HashMap<Resource, Integer>();
            diff.put(Resource.GOLD, -3);
            ServerApi.takeAction(ServerAction.SPEED_UP, diff, "ripe");
            assertEquals(1, queued.size());
            assertEquals(ServerConfig.SPEED_UP_ASSET_URL, queued.get(0)[0]);
            Map<?, ?> params = (Map<?, ?>) queued.get(0)[1];
            // The gold change of -3 travels as "gold:-3|", the form Utility.decodeString turns
            // back into {gold=-3}.
            assertEquals("gold:-3|", params.get("resources_diff"));
            assertEquals("ripe", params.get("arg1"));

            ServerConfig.SEND_ACTION_TO_SERVER = false;
            assertFalse(ServerConfig.isServerUp());
            ServerApi.takeAction(ServerAction.SPEED_UP, diff, "ripe");
            // With the flag off, isServerUp is false and the second call queues nothing, so the
            // count stays at one.
            assertEquals(1, queued.size());
        } finally {
            ServerConfig.SEND_ACTION_TO_SERVER = up;
            ServerApi.setSyncManager(KiwiGame.serverSyncManager);
        }
    }

    private static long alarmAt(ShadowAlarmManager alarms, int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches the notification_id extra of the alarm's saved intent; an alarm without that
            // extra reads as 0, and -1 means no alarm has this id.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0) == id) return alarm.triggerAtTime;
        }
        return -1;
    }

    private static void assertNear(long expected, long actual) {
        // Five seconds of slack, because now is read before the alarms are set.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 5000);
    }

    @Test
    public void remindersAndActivityNotificationsAreSetForTheirTimes() {
        AndroidGame app = GameHarness.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long now = System.currentTimeMillis();
        KiwiGame.atNotificationManager.scheduleGameReminderAlarm(-1);
        // The game reminder, id -1, is due one day ahead. The limited reminder, id -2, is due two
        // hours before saleEndTime, which is in seconds and so is scaled by 1000 after the
        // subtraction.
        assertNear(now + 24 * 3600 * 1000L, alarmAt(alarms, -1));
        KiwiGame.atNotificationManager.scheduleLimitedReminderAlarm();
        assertNear((GameParameter.saleEndTime - 2 * 3600) * 1000, alarmAt(alarms, -2));

        AssetState harvest = AssetHelper.getInstance(AssetState.class, "102");
        // Two notifications share id 5 with a one-minute delay, and id 6 has a negative delay.
        // After the game closes in pause mode, id 5 is set one minute ahead and id 6 has no alarm.
        NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, harvest, 60000, 5);
        NotificationTask.notifyAction(NotificationEventType.ASSET_STATE, harvest, 60000, 5);
        NotificationTask.notifyAction(NotificationEventType.ASSET_ACTIVITY, harvest, -1000, 6);
        KiwiGame.atNotificationManager.registerGameClosed(Constants.GAME_CLOSE_MODE.PAUSE);
        assertNear(now + 60000, alarmAt(alarms, 5));
        assertEquals(-1, alarmAt(alarms, 6));
    }

    @Test
    public void timesAndPricesAreFormattedForDisplay() {
        assertEquals("01:05:09", Utility.getTimeTextFromDuration(3909000));
        // Hours are not wrapped at a day, and a negative duration shows as zero.
        assertEquals("26:00:00", Utility.getTimeTextFromDuration(26 * 3600 * 1000L));
        assertEquals("00:00:00", Utility.getTimeTextFromDuration(-5000));
        assertEquals("$2.50", Utility.getFormattedCurrency(2.5));
    }
}
