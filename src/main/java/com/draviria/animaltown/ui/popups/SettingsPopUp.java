/*
 * Builds the settings popup: a titled window holding a flick-scrollable vertical list of rows,
 * each pairing a label with an ON/OFF text button whose starting state comes from the stored user
 * settings or from a social network's login state. A click on a row's button is handled first by
 * the inner row class, which updates the button text from its checked state and then forwards the
 * row's own widget id to the popup's click method. That method inverts the matching stored
 * setting. It also opens secondary popups, launches an external page, or closes the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;

public class SettingsPopUp extends SettingsBasicPopUp {

    public static String SETTINGS_MAIN_BUTTON = "settings_main_button";

    public SettingsPopUp() {
        super(WidgetId.SETTINGS_POPUP);
        Cell<Container> title = initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(),
                UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        // The container returned by initTitleAndCloseButton holds both the title and the close
        // button, so each is looked up by name and nudged separately. The negative bottom pad lets
        // the title overlap the space below it.
        title.getWidget().getCell(POPUP_TITLE).padLeft(55).padBottom(-13);
        title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(12);
        initializeContents();
    }

    @Override
    protected void initializeContents() {
        VerticalContainer itemsTable = new VerticalContainer();
        // The pane wraps the table so the rows can scroll. fillInItemMenuTable reads the table
        // back from the pane rather than taking it as an argument.
        FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsTable);
        fillInItemMenuTable(itemsMenuScrollPane);
        Cell<FlickScrollPane> cell = add(itemsMenuScrollPane);
        // The scroll area is 40 pixels shorter than the window background, which matches the 40
        // pixels of bottom padding. For example, a 400-pixel background gives a preferred height
        // of 360. The int casts drop any fraction.
        cell.prefHeight((int) windowBg.height - 40);
        cell.prefWidth((int) windowBg.width);
        cell.padBottom(40).padLeft(5).padTop(33);
        // Clicks raised by the table itself are routed to this popup's click method.
        itemsTable.setListener(this);
    }

    private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane) {
        // The cast holds only while the pane wraps the VerticalContainer created in
        // initializeContents.
        VerticalContainer itemsTable = (VerticalContainer) itemsMenuScrollPane.getWidget();
        Label.LabelStyle mainMenuStyle = skin.getStyle(LabelStyleName.SETTINGS_MENU.getName(), Label.LabelStyle.class);
        // Each row is seeded with the current stored value, so the list shows the settings as they
        // were when it was built.
        itemsTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON, this, UserGameSettings.getMusic())).padBottom(16);
        itemsTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, this, UserGameSettings.getSound())).padBottom(16);
        // One logout row is added for each SocialNetworkName constant. Its label is the logout
        // text followed by the network's title, and it starts ON only while that network reports
        // being logged in.
        for(SocialNetworkName socialNetwork : SocialNetworkName.values()) {
        	// The SocialNetworkName constant names are used as suffix for the button identifier.
	        itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LOGOUT_LABEL.getText() + socialNetwork.title, WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON.setSuffix(socialNetwork.name()), this, SocialNetwork.isLoggedIn(socialNetwork))).padBottom(-3);
        }
        // This is a plain header label, not a SettingsItem, so it has no button and never reaches
        // click.
        itemsTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), mainMenuStyle)).padRight(12);
        itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON, this, UserGameSettings.getSocialNotifications())).padBottom(16);
        itemsTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON, this, UserGameSettings.getHarvestNotifications())).padBottom(16);
        itemsTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, this, UserGameSettings.getReminderNotifications())).padBottom(22);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Each toggle case stores the opposite of the current value.
        switch (widgetId) {
            case SETTINGS_MUSIC_BUTTON:
                UserGameSettings.setMusic(!UserGameSettings.getMusic());
                break;
            case SETTINGS_SOUND_BUTTON:
                UserGameSettings.setSound(!UserGameSettings.getSound());
                break;
            case SETTINGS_SOCIAL_BUTTON:
                UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
                break;
            case SETTINGS_HARVEST_BUTTON:
                UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
                break;
            case SETTINGS_REMINDERS_BUTTON:
                UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
                break;
            // The current popup is deactivated before the secondary popup is pushed. The title
            // gets "!" appended and is then upper-cased, so "More games" would become "MORE
            // GAMES!".
            case MORE_GAMES_BUTTON:
                deactivate();
                PopupGroup.addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_GAMES.getText() + "!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
                break;
                
            case ABOUT_KIWI_BUTTON:
                deactivate();
                PopupGroup.addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
                break;
                
            case TERMS_BUTTON:
                deactivate();
                // The popup is deactivated, then the external page opens through the platform
                // intent sender.
                KiwiGame.intentSender.launchUri("http://support.game.example");
                break;

            case CLOSE_BUTTON:
                // Closing uses stash with false, whereas the other popups in this package pass
                // true for their close buttons.
                stash(false);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        super.pushRequiredTextureAssets();
        // Adds the row background and the three button sizes with their alternate textures to the
        // assets the parent class already requires.
        setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(), UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(), UiAsset.SETTINGS_BUTTON_SMALL.getAsset(), UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(), UiAsset.SETTINGS_BUTTON_MIDDLE_H.getAsset(), UiAsset.SETTINGS_BUTTON_LARGE.getAsset(), UiAsset.SETTINGS_BUTTON_LARGE_H.getAsset());
    }

    /**
     * One settings row: a row background with a left-aligned label and a right-aligned ON/OFF
     * button. The row listens to its own button and then notifies the popup.
     */
    private class SettingsItem extends Container implements IClickListener {
        TextButton button;
        /**
         * The popup that receives the row's own widget id after the button text has been updated.
         */
        IClickListener superListener;

        public SettingsItem(String text, WidgetId widgetId, IClickListener listener, boolean isOn) {
            super(UiAsset.SETTINGS_ROW, widgetId);
            addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class)).left().padLeft(15).padBottom(5);
            TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(Config.SETTINGS_BUTTON, TextButton.TextButtonStyle.class);
            // Every row's button shares the id SETTINGS_BUTTON, so the button id alone cannot say
            // which setting changed. The row's name, set from widgetId, does that in click. The
            // initial text is "ON" or "OFF" from isOn.
            Cell<Button> buttonCell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_BUTTON, isOn ? "ON" : "OFF", style).right().expand().padRight(5).padTop(2);
            button = (TextButton) buttonCell.getWidget();
            // The first cell of the text button holds its label, and this padding shifts the text
            // inside the button art.
            button.getCells().get(0).padBottom(8).padRight(10);
            // toggleOnOffButton derives the text from the checked state, so the checked flag must
            // start in agreement with the initial text.
            if (isOn) button.setChecked(true);
            setListener(this);
            this.superListener = listener;
        }

        public void focus() {

        }

        public void unfocus() {

        }

        public void click(WidgetId widgetId) {
            switch (widgetId) {
                case SETTINGS_BUTTON:
                    toggleOnOffButton();
                    // WidgetId.getValue maps the row's name back to its widget id. For example,
                    // the music row forwards SETTINGS_MUSIC_BUTTON, and the popup then stores the
                    // inverse of the music setting.
                    superListener.click(WidgetId.getValue(this.name));
                    break;
            }
        }

        private void toggleOnOffButton() {
            // This runs after the click has changed the checked state, so the text reflects the
            // new value.
            if (button.isChecked()) {
                button.setText("ON");
            } else {
                button.setText("OFF");
            }
        }
    }

}
