package com.draviria.animaltown;

import com.draviria.animaltown.util.Utility;

/**
 * Text button styles of the skin (Config.SKIN_FILE); each style is named by the lower-cased constant.
 */
public enum TextButtonStyleName {
    ABANDON_TASK_POPUP_BUTTON, BOLD_24_CUSTOMBROWN, COMPLETE_ASSET_SUB_BUTTON_LABEL,
    EVERYONE_BUSY_POPUP_BUTTON, FUE_OKAY_BUTTON, GAME_UPDATE_FORCED_POPUP_BUTTON,
    GAME_UPDATE_OPTIONAL_POPUP_BUTTON, JAM_POPUP_OPTION_BUTTON, RATE_APP_POPUP_BUTTON,
    SPEEDUP_POPUP_CONFIRM_BUTTON, SPEEDUP_POPUP_CONFIRM_SUB_BUTTON, UPGRADE_BUTTON, XPROMO_BUTTON;

    public String getName() {
        return Utility.toLowerCase(name());
    }
}
