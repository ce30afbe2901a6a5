/*
 * Stateless static helpers for building popup UI: a share button with a social network icon, a
 * copy of a text button style, a skin label style lookup and string truncation.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetworkName;

public class UiUtility {

    public static Cell<Button> addShareButton(Container container) {
        Cell<Button> cell = container.addIconButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H, WidgetId.SOCIAL_SHARE_BUTTON, "SHARE", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), SocialNetworkName.FACEBOOK.getIconAsset(), SocialConfig.SHARE_BUTTON_ICON_SCALE, SocialConfig.SHARE_BUTTON_ICON_SCALE).expand().bottom().padBottom(15);
        // Extra bottom padding on the button's first inner cell lifts its content, and the cell is
        // returned so callers can adjust placement further.
        cell.getWidget().getCells().get(0).padBottom(8);
        return cell;
    }

    public static TextButton.TextButtonStyle cloneTextButtonStyle(TextButton.TextButtonStyle textButtonStyle) {
        // Builds a new style from the same drawables, font and colours, so reassigning fields on
        // the copy leaves the original unchanged while those objects stay shared.
        return new TextButton.TextButtonStyle(textButtonStyle.down, textButtonStyle.up, textButtonStyle.checked, textButtonStyle.pressedOffsetX, textButtonStyle.pressedOffsetY, textButtonStyle.unpressedOffsetX, textButtonStyle.unpressedOffsetY, textButtonStyle.font, textButtonStyle.fontColor, textButtonStyle.downFontColor, textButtonStyle.checkedFontColor);
    }

    public static Label.LabelStyle getLabelStyle(Skin skin, String variationName) {
        return skin.getStyle(variationName, Label.LabelStyle.class);
    }

    public static String getTrimmedString(String str, int size) {
        // Cuts to at most size characters, so "Harvesting" with size 7 becomes "Harvest". A
        // negative size makes substring throw.
        if(str.length() >= size) {
            return str.substring(0, size);
        }
        return str;
    }
}
