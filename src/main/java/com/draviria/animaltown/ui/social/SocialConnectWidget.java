/*
 * Sends the player either to the social hub or to a sign-in prompt for one network. get checks the
 * sign-in state first: when signed in it shows the single SocialWidget, otherwise it reuses or
 * adds the single connect popup. The CONNECT button starts SocialNetwork.login with this popup as
 * listener. Success stashes the popup and opens the hub, and failure puts a retry message in the
 * label.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.SocialNetworkEmptyResponseListener;

/**
 * Asks the player to sign in to a social network; once signed in the social hub opens.
 */
public class SocialConnectWidget extends PopUp implements SocialNetworkEmptyResponseListener {

    private SocialNetworkName network;
    private Label message;

    public SocialConnectWidget(SocialNetworkName network) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        this.network = network;
        initTitleAndCloseButton(network.title.toUpperCase(), (int) height - 62, (int) width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        message = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        message.setAlignment(1, 1);
        message.setText("Connect to " + network.title + "\nto visit and gift\nyour neighbors!");
        add(message).expand();
        row();
        addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SOCIAL_LOGIN_BUTTON, "CONNECT",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).bottom().padBottom(24);
    }

    /**
     * The social hub when already signed in, otherwise this popup (one instance).
     */
    public static PopUp get(SocialNetworkName network) {
        if (SocialNetwork.isLoggedIn(network)) {
            return showSocialWidget();
        }
        // A popup found here keeps the network it was built with; the argument is used only when a
        // new popup is made.
        PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (popUp == null) {
            popUp = new SocialConnectWidget(network);
            PopupGroup.addPopUp(popUp);
        } else {
            popUp.activate();
        }
        return popUp;
    }

    private static PopUp showSocialWidget() {
        // A new hub is added and then also activated, unlike the connect branch of get, where
        // activate runs only for a popup that already exists.
        PopUp popUp = PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET);
        if (popUp == null) {
            popUp = new SocialWidget();
            PopupGroup.addPopUp(popUp);
        }
        popUp.activate();
        return popUp;
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.SOCIAL_LOGIN_BUTTON) {
            // The label shows this progress text until onSuccess or onError answers.
            message.setText("Connecting...");
            SocialNetwork.login(network, this);
        } else {
            super.click(widgetId);
        }
    }

    @Override
    public void onSuccess(Boolean responseObj) {
        // The connect popup is marked for stashing and the hub is shown; showSocialWidget reuses a
        // hub that is already present.
        markToStash();
        showSocialWidget();
    }

    @Override
    public void onError() {
        // The CONNECT button stays, so the player can start the login again from the same popup.
        message.setText("Could not connect to " + network.title + ".\nPlease try again.");
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
