/*
 * Posts an invite to the chosen network. The INVITE button builds a PublishData whose message
 * names the app, then calls SocialNetwork.publish with this popup as listener. Success marks the
 * popup for stashing, and failure keeps it open with a retry message.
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
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

/**
 * Invites the player's friends through the network's news feed; closes when the post succeeds.
 */
public class SocialInviteFriendsNewsWidget extends PopUp implements SocialNetworkEmptyResponseListener {

    private SocialNetworkName network;
    private Label message;

    public SocialInviteFriendsNewsWidget(SocialNetworkName network) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
        this.network = network;
        initTitleAndCloseButton("INVITE FRIENDS", (int) height - 62, (int) width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        message = new Label("Invite your " + network.title + " friends\nto be your neighbors!", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        message.setAlignment(1, 1);
        add(message).expand();
        row();
        addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SOCIAL_INVITE_SELECTED_BUTTON, "INVITE",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).bottom().padBottom(24);
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.SOCIAL_INVITE_SELECTED_BUTTON) {
            // Each tap builds a new PublishData with only the message field set. The app name is
            // read from the device app at the time of the tap.
            PublishData data = new PublishData();
            data.messsage = "Come and be my neighbor in " + KiwiGame.deviceApp.getAppName() + "!";
            // The reply arrives later, through onSuccess or onError.
            SocialNetwork.publish(network, this, data);
        } else {
            // Other widget ids, including the close button's, go to PopUp.
            super.click(widgetId);
        }
    }

    @Override
    public void onSuccess(Boolean responseObj) {
        // Marking the popup for stashing is the only step on success; the text is not changed.
        markToStash();
    }

    @Override
    public void onError() {
        // The invite prompt is overwritten, so it does not come back while this popup lives.
        message.setText("Could not send the invites.\nPlease try again.");
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
