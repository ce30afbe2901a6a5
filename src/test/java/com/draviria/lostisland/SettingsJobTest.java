/*
 * Works the settings popup, which is reached through the HUD vertical toggle and then the settings
 * button. caption() reads the label in the first cell of a row's settings_button, and toggle()
 * taps that button and reads the caption again. The test expects the Facebook row to read OFF, and
 * music, sound, harvest and reminders to switch OFF with their stored settings following. The
 * more-games page must start a Play store link for install button 4. After both popups close, a
 * pause must schedule no alarm, as reminders are off.
 */
package com.draviria.lostisland;

import static com.draviria.lostisland.GameHarness.tapUi;
import static com.draviria.lostisland.GameHarness.topPopUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.popups.SettingsMiscPopUp;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserGameSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 30: the settings switches (music, sound, notifications), the social rows and the more-games and about pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private static String caption(String row) {
        TextButton button = (TextButton) ((Group) topPopUp().findActor(row)).findActor("settings_button");
        // The caption is the text of the label in the button's first cell.
        return ((Label) button.getCells().get(0).getWidget()).getText();
    }

    private static String toggle(String row) {
        tapUi((Group) topPopUp().findActor(row), "settings_button");
        return caption(row);
    }

    @Test
    public void switchesSocialRowsAndPages() {
        AndroidGame app = GameHarness.startReturning();
        GameHarness.idle(1000);
        // The vertical toggle opens the part of the HUD holding the settings button; the idles let
        // each change settle before the next tap.
        tapUi(KiwiGame.uiStage.root, "hud_vertical_toggle_button");
        GameHarness.idle(1000);
        tapUi(KiwiGame.uiStage.root, "hud_settings_button");
        assertTrue(topPopUp() instanceof SettingsPopUp);
        assertEquals("OFF", caption("settings_social_logout_button:FACEBOOK"));

        assertEquals("OFF", toggle("settings_music_button"));
        assertFalse(UserGameSettings.getMusic());
        assertEquals("OFF", toggle("settings_sound_button"));
        assertFalse(UserGameSettings.getSound());
        // Turning sound off also clears the stored settings_sound preference.
        assertFalse(User.getBooleanPreference("settings_sound"));
        float[] p = GameHarness.screenPoint(KiwiGame.uiStage, topPopUp().findActor("settings_sound_button"));
        // The drag moves 200 pixels up from the sound row to scroll the lower rows into reach.
        GameHarness.drag(p[0], p[1], p[0], p[1] - 200);
        assertEquals("OFF", toggle("settings_harvest_button"));
        assertEquals("OFF", toggle("settings_reminders_button"));
        assertFalse(UserGameSettings.getReminderNotifications());

        tapUi(topPopUp(), "more_games_button");
        assertTrue(topPopUp() instanceof SettingsMiscPopUp);
        tapUi(topPopUp(), "more_games_install_button:4");
        assertEquals("market://details?id=com.draviria.bunnyhop", shadowOf(app).getNextStartedActivity().getDataString());
        tapUi(topPopUp(), "close_button");
        assertTrue(topPopUp() instanceof SettingsPopUp);
        tapUi(topPopUp(), "close_button");

        GameHarness.controller.pause();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // With reminders off, the pause schedules no alarm.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
