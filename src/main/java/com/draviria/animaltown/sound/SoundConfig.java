package com.draviria.animaltown.sound;

import com.draviria.animaltown.util.Utility;

public class SoundConfig {
    public static final String SOUND_FOLDER = "sounds/";
    public static final String SOUND_EXTENSION = ".ogg";

    public enum SoundName {
        DOOBER_DROP, BUTTON_USE_CHEER, POPUP_WINDOW_CLOSE, POPUP_WINDOW_OPEN, BUTTON_TAP, HUD, EDIT_MODE_PLACE_ITEM,
        EDIT_MODE_SELL_ITEM, NO_SOUND;

        /** The asset file of this sound, e.g. "sounds/button_tap.ogg"; null for NO_SOUND. */
        public String getFileName() {
            return this == NO_SOUND ? null : SOUND_FOLDER + Utility.toLowerCase(name()) + SOUND_EXTENSION;
        }
    }

    /** The sound of an activity of an asset category, e.g. "sounds/crops_harvest.ogg". */
    public static String getActivitySoundFile(String categoryId, String activityId) {
        return SOUND_FOLDER + categoryId + "_" + activityId + SOUND_EXTENSION;
    }
}
