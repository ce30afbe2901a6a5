/*
 * Builds the invite tab of the social hub from SocialNetworkName.values() and routes its taps.
 * Each row and the bottom container send clicks to this object. A CONNECT tap opens the connect
 * popup for the network named in the widget id's suffix. INVITE FRIENDS opens the invite dialogue
 * through SocialWidget.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * "Invite" tab: one row per social network with its sign-in state and a connect button; with
 * showInvite an "invite friends" button sits below.
 */
public class SocialNetworkList extends SocialWidget.SocialContent<SocialNetworkName> implements IClickListener {

    private boolean showInvite;

    public SocialNetworkList(boolean showInvite) {
        this.showInvite = showInvite;
    }

    @Override
    protected void initializeLayout() {
        for (SocialNetworkName network : SocialNetworkName.values()) {
            // The enum name of the network becomes the widget-id suffix, which click turns back
            // into the network with valueOf.
            Container row = new Container(UiAsset.SETTINGS_ROW, WidgetId.SOCIAL_NETWORK_TILE.setSuffix(network.name()));
            row.add(new Label(network.title, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM))).expand().left().padLeft(20);
            // Each row shows the sign-in state as it was when the layout was built.
            if (SocialNetwork.isLoggedIn(network)) {
                row.add(new Label("CONNECTED", KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM))).padRight(20);
            } else {
                row.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.SOCIAL_LOGIN_BUTTON.setSuffix(network.name()), "CONNECT",
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).padRight(20);
            }
            row.setListener(this);
            add(row).padBottom(10);
            row();
        }
    }

    @Override
    protected void addContentToBottomContainer(Container bottomContainer) {
        if (showInvite) {
            bottomContainer.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SOCIAL_INVITE_BUTTON, "INVITE FRIENDS",
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON));
            // The listener is set only when the invite button exists.
            bottomContainer.setListener(this);
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.SOCIAL_LOGIN_BUTTON) {
            // The suffix must be the name of a SocialNetworkName constant; otherwise valueOf
            // throws IllegalArgumentException.
            SocialConnectWidget.get(SocialNetworkName.valueOf(widgetId.getSuffix()));
        } else if (widgetId == WidgetId.SOCIAL_INVITE_BUTTON) {
            SocialWidget.showFbDialogue();
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
