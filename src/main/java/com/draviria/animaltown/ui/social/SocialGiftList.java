package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;

/**
 * Social hub tab; the sign-in stand-in gives no neighbors, so it tells the player's sign-in state.
 */
public class SocialGiftList extends SocialWidget.SocialContent<Object> {

    @Override
    protected void initializeLayout() {
        add(new Label(SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK) ? "No neighbors to gift yet."
                : "Connect to " + SocialNetworkName.FACEBOOK.title + "\nto send gifts to your neighbors!",
                KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC))).expand();
    }
}
