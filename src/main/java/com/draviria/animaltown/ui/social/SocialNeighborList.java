/*
 * Fills the neighbors tab of the social hub with one centred coming-soon label from UiText,
 * whatever the sign-in state; the tab has no list and no buttons.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.UiText;

/**
 * "Visit neighbors" tab: visiting is announced as coming soon.
 */
public class SocialNeighborList extends SocialWidget.SocialContent<Object> {

    @Override
    protected void initializeLayout() {
        Label label = new Label(UiText.SOCIAL_NEIGHBOR_VISIT_COMING_SOON.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setAlignment(1, 1);
        add(label).expand();
    }
}
