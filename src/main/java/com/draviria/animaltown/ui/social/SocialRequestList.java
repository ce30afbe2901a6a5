package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;

/**
 * Social hub tab; the sign-in stand-in gives no neighbors, so it tells the player's sign-in state.
 */
public class SocialRequestList extends SocialWidget.SocialContent<Object> {

    @Override
    protected void initializeLayout() {
        add(new Label(SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK) ? "No requests right now."
                : "Connect to " + SocialNetworkName.FACEBOOK.title + " to see\nthe gifts and requestsnyour neighbors send you!",
                KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC))).expand();
    }
}
