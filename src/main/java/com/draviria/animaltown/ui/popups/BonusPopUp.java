/*
 * Daily bonus popup keyed to the server's day number. A day counts as claimed when the stored
 * preference equals today's index, so the button text, the shown amount and the click handler all
 * use isClaimable for the same check. Claiming stores today's index first, adds the bonus to the
 * user's silver and sends resources to the server, then passes the click to the base class.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * The daily login bonus: once per server day the player claims the coins of the "daily_bonus" game
 * parameter (100 without it).
 */
public class BonusPopUp extends GenericSmallPopUp {

    /**
     * Preference key under which the index of the last claimed day is stored as a string.
     */
    public static final String LAST_BONUS_DAY_KEY = "kiwi_last_bonus_day_007";

    public BonusPopUp() {
        // isClaimable is static because the button text must be known in the super call, before
        // any instance state exists.
        super(WidgetId.BONUS_POPUP, UiText.DAILY_BONUS.getText(), UiAsset.RATE_APP_ANNOUNCER, isClaimable() ? "CLAIM" : UiText.OKAY.getText());
        initializeContent();
    }

    private static long today() {
        // Whole days since the epoch, so 172800 seconds gives day 2; the index changes at each UTC
        // midnight on the server clock.
        return Utility.getCurrentEpochTimeOnServer() / 86400;
    }

    public static boolean isClaimable() {
        return !String.valueOf(today()).equals(User.userPreferences.getString(LAST_BONUS_DAY_KEY, ""));
    }

    public static int getBonus() {
        GameParameter param = AssetHelper.getGameParameter("daily_bonus");
        // Integer.parseInt throws NumberFormatException if the parameter's value is not an
        // integer.
        return param != null ? Integer.parseInt(param.value) : 100;
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        String text = UiText.BONUS_SPEECH.getText() + (isClaimable() ? "\n+" + getBonus() + " " + DbResource.Resource.SILVER.getName().toUpperCase() : "");
        Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setAlignment(1, 1);
        label.setWrap(true);
        announcement.add(label).expand().fill().pad(10);
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.YES_BUTTON && isClaimable()) {
            // The day is stored before the silver is added, so a repeated click on the same day
            // fails isClaimable and adds nothing.
            User.setPreference(LAST_BONUS_DAY_KEY, String.valueOf(today()));
            Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
            difference.put(DbResource.Resource.SILVER, getBonus());
            User.updateResourceCount(difference);
            // Pushes the updated resource counts to the server.
            ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        }
        super.click(widgetId);
    }
}
