/*
 * Keeps five on/off settings as static fields that start true, loads them from
 * User.userPreferences in initialize and stores each change back under its own key. Getters read
 * only the fields, so a value put into the preferences some other way is seen only after
 * initialize runs again. Setters change the field first and then store it.
 */
package com.draviria.animaltown.user;

/**
 * The player's switches from the settings popup, kept in the user preferences. Everything is on
 * until the player turns it off; the sound and notification code read them when they act.
 */
public class UserGameSettings {
    /**
     * Preference keys. Renaming one leaves the value stored under the old key unread, so that
     * setting goes back to true.
     */
    private static final String MUSIC = "settings_music";
    private static final String SOUND = "settings_sound";
    private static final String SOCIAL = "settings_social_notifications";
    private static final String HARVEST = "settings_harvest_notifications";
    private static final String REMINDER = "settings_reminder_notifications";

    private static boolean music = true;
    private static boolean sound = true;
    private static boolean socialNotifications = true;
    private static boolean harvestNotifications = true;
    private static boolean reminderNotifications = true;

    public static void initialize() {
        music = read(MUSIC);
        sound = read(SOUND);
        socialNotifications = read(SOCIAL);
        harvestNotifications = read(HARVEST);
        reminderNotifications = read(REMINDER);
    }

    /**
     * Gives true when there are no preferences yet and when the key was never stored, so a new
     * player starts with everything on.
     */
    private static boolean read(String key) {
        return User.userPreferences == null || User.userPreferences.getBoolean(key, true);
    }

    /**
     * Without preferences the change lives only in the field, and a later initialize reads true
     * again.
     */
    private static void write(String key, boolean value) {
        if (User.userPreferences != null)
            User.userPreferences.put(key, value);
    }

    public static boolean getMusic() {
        return music;
    }

    public static void setMusic(boolean value) {
        music = value;
        write(MUSIC, value);
    }

    public static boolean getSound() {
        return sound;
    }

    public static void setSound(boolean value) {
        sound = value;
        write(SOUND, value);
    }

    public static boolean getSocialNotifications() {
        return socialNotifications;
    }

    public static void setSocialNotifications(boolean value) {
        socialNotifications = value;
        write(SOCIAL, value);
    }

    public static boolean getHarvestNotifications() {
        return harvestNotifications;
    }

    public static void setHarvestNotifications(boolean value) {
        harvestNotifications = value;
        write(HARVEST, value);
    }

    public static boolean getReminderNotifications() {
        return reminderNotifications;
    }

    public static void setReminderNotifications(boolean value) {
        reminderNotifications = value;
        write(REMINDER, value);
    }
}
