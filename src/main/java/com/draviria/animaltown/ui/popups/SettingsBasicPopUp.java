/*
 * Lays out the shared frame of the settings pages: a brown background image centred horizontally
 * at y 70 and a centred row of three text buttons at y 15. The row's listener is this popup, so
 * its clicks reach the subclass's click(). Subclasses place their content over windowBg and supply
 * initializeContents(), which this constructor does not call.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Frame of the settings popups: a brown window for the contents and a bottom row of More Games,
 * About and Terms buttons reported to the popup's click(). Subclasses fill initializeContents().
 */
public abstract class SettingsBasicPopUp extends PopUp {
    /**
     * Protected so subclasses can align their content with it; SettingsMiscPopUp copies its
     * position and size.
     */
    protected TextureAssetImage windowBg;

    public SettingsBasicPopUp(WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        windowBg = new TextureAssetImage(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        windowBg.x = (width - windowBg.width) / 2;
        windowBg.y = 70;
        addActor(windowBg);

        Container buttons = new Container();
        buttons.setListener(this);
        // The style is looked up by the name SettingsPopUp.SETTINGS_MAIN_BUTTON in the skin
        // inherited from PopUp.
        TextButton.TextButtonStyle style = skin.getStyle(SettingsPopUp.SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);
        buttons.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(), style).padRight(10);
        buttons.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), style).padRight(10);
        buttons.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.TERMS_BUTTON, UiText.TERMS.getText(), style);
        // The row is sized to its preferred size before centring, because the x on the next line
        // is computed from width.
        buttons.width = buttons.getPrefWidth();
        buttons.height = buttons.getPrefHeight();
        buttons.x = (width - buttons.width) / 2;
        buttons.y = 15;
        addActor(buttons);
    }

    protected abstract void initializeContents();

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the window background as a texture this popup needs.
        setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM.getAsset());
    }
}
