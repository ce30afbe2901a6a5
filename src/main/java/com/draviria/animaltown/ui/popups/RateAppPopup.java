/*
 * Small popup asking the player to rate the app. The constructor sets up the title, the announcer
 * image and the "GO!" button through GenericSmallPopUp, then adds a centred, wrapped description
 * label. The yes button records a preference flag and fires the rate-app intent, and closing only
 * stashes the popup. showRateAppPopUp uses the XP level and that flag to decide whether to open
 * it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class RateAppPopup extends GenericSmallPopUp {

    public RateAppPopup() {
        super(WidgetId.RATE_APP_POPUP,UiText.RATE_APP_POPUP_TITLE.getText(), UiAsset.RATE_APP_ANNOUNCER, "GO!");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // Extra top and right padding on the close button's cell.
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        Label promptLabel = new Label(UiText.RATE_APP_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        promptLabel.x = 26;
        promptLabel.y = 60;
        announcement.addActor(promptLabel);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:
                stash(false);
                // Once this preference is set, showRateAppPopUp never opens the popup again.
                User.setPreference("kiwi_rated_app_007", true);
                KiwiGame.intentSender.rateApp();
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
    }
    }


     	public static RateAppPopup get() {
		return get(RateAppPopup.class,WidgetId.RATE_APP_POPUP);
	}

    public static void showRateAppPopUp(int xpLevel) {
        int startLevel = AssetHelper.getRatePopupStartLevel();
        int recurringLevel = AssetHelper.getRatePopupRecurringLevel();

        // The popup is due at startLevel and then every recurringLevel levels. For example, with
        // start 5 and recurring 3 it fires at levels 5, 8 and 11, while level 6 gives (6-5)%3 = 1
        // and is skipped. A recurringLevel of 0 makes the modulo throw ArithmeticException.
        if(xpLevel >= startLevel && (xpLevel - startLevel) % recurringLevel == 0) {
            if(!User.getBooleanPreference("kiwi_rated_app_007")) {
                    RateAppPopup.get();
            }
        }
    }
}
