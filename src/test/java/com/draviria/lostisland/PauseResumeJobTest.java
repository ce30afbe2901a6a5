/*
 * Pauses and resumes the game activity through the harness controller, watching Robolectric's
 * shadow alarm manager and captured log. After the pause it expects an alarm whose intent carries
 * notification_id -1 and a ServerSyncManager log line naming SEND_RESOURCES_TO_SERVER. After the
 * resume it waits for the town, then expects no alarms left, placed actors present, a loadTime
 * under 600 and no EventManager log line starting with session_start.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.draviria.animaltown.KiwiGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** Job 3: pausing schedules the reminder and sends the resources; resuming cancels the reminders and plays on. */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeJobTest {
    @Test
    public void pauseSchedulesRemindersAndResumeCancelsThem() {
        AndroidGame app = GameHarness.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // No alarm is set before the pause, so any alarm found later was scheduled by it.
        assertEquals(0, alarms.getScheduledAlarms().size());
        // The captured log is emptied so the searches below see only messages from the pause
        // onwards.
        ShadowLog.clear();

        GameHarness.controller.pause();
        assertTrue(KiwiGame.isPaused);
        boolean reminder = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The reminder is recognised by a notification_id extra of -1; an intent without that
            // extra reads as 0 and does not match.
            reminder |= shadowOf(alarm.operation).getSavedIntent().getIntExtra("notification_id", 0) == -1;
        }
        assertTrue(reminder);
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServerSyncManager")) {
            sent |= item.msg.contains("SEND_RESOURCES_TO_SERVER");
        }
        assertTrue(sent);

        GameHarness.controller.resume();
        // The resume counts as done once wasPaused is cleared and the town is shown again, within
        // 30000 of the harness's run time.
        assertTrue(GameHarness.runUntil(() -> !KiwiGame.wasPaused && GameHarness.townShown(), 30000));
        assertFalse(KiwiGame.isPaused);
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertTrue(KiwiGame.gameStage.placeableActorsList.size() > 0);
        assertTrue("the reload after resume is timed in seconds", KiwiGame.loadTime >= 0 && KiwiGame.loadTime < 600);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventManager")) {
            assertFalse("a short pause keeps the session", item.msg.startsWith("session_start"));
        }
    }
}
