/*
 * One class serves two settings pages, chosen by widgetId in the constructor: MORE_GAMES_POPUP
 * lists the cross-promoted games from the database, and any other id builds the About links. Each
 * link button's id gets a suffix, and its URI is stored in links under the suffixed name. click()
 * looks the URI up by the clicked widget's name and hands it to KiwiGame.intentSender. The
 * bottom-row buttons and close return to the settings popup; the bottom-row clicks are also
 * replayed on it.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The settings pages "More games" (the cross-promoted games, each with an install button) and
 * "About" (web site, support mail, terms, privacy). Closing goes back to the settings.
 */
public class SettingsMiscPopUp extends SettingsBasicPopUp {

    /**
     * Widget name (id plus suffix) to URI; filled by addLink and read by click(). A repeated
     * suffix for the same id replaces the earlier URI.
     */
    private Map<String, String> links = new HashMap<String, String>();
    private VerticalContainer content;

    public SettingsMiscPopUp(String title, WidgetId widgetId) {
        super(widgetId);
        initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        // The content container gets the size and position of windowBg, so it lies exactly over
        // it.
        content = new VerticalContainer((int) windowBg.width, (int) windowBg.height);
        content.x = windowBg.x;
        content.y = windowBg.y;
        // With this as listener, the link button clicks arrive in click() below.
        content.setListener(this);
        addActor(content);
        if (widgetId == WidgetId.MORE_GAMES_POPUP) {
            initializeContents();
        } else {
            initializeAbout();
        }
    }

    @Override
    protected void initializeContents() {
        try {
            // Each game row adds a name label and an install button whose suffix is the game id,
            // so each game keys its own install link.
            for (CrossPromoGame game : AssetHelper.getCrossPromoDao().queryForAll()) {
                content.addLabel(game.gameName, skin.getStyle(LabelStyleName.SETTINGS_ITEM)).padTop(10);
                addLink(WidgetId.MORE_GAMES_INSTALL_BUTTON, String.valueOf(game.id), UiText.INSTALL.getText(), game.installLink);
            }
        } catch (SQLException e) {
            // Only queryForAll throws here, so on an SQLException the trace is printed and the
            // page shows no games.
            e.printStackTrace();
        }
    }

    private void initializeAbout() {
        // Also the base of the terms and privacy links, which append /terms and /privacy.
        String web = "http://" + UiText.KIWI_WEB_ADDRESS.getText();
        addLink(WidgetId.SUPPORT_LINK, "web", UiText.KIWI_WEB_ADDRESS.getText(), web);
        addLink(WidgetId.SUPPORT_LINK, "mail", UiText.KIWI_INFO_ADDRESS.getText(),
                "mailto:" + UiText.KIWI_INFO_ADDRESS.getText() + "?subject=" + UiText.KIWI_EMAIL_SUBJECT.getText().replace(" ", "%20"));
        addLink(WidgetId.TERMS_LINK, "terms", UiText.TERMS.getText(), web + "/terms");
        addLink(WidgetId.POLICY_LINK, "policy", UiText.POLICY.getText(), web + "/privacy");
        Label rights = new Label(UiText.RIGHTS_RESERVED.getText(), skin.getStyle(LabelStyleName.SETTINGS_ITEM));
        rights.setWrap(true);
        content.add(rights).padTop(15).prefWidth(windowBg.width - 40);
    }

    /** A text button that opens uri; its id carries the suffix that keys the link. */
    private void addLink(WidgetId widgetId, String suffix, String text, String uri) {
        // SUPPORT_LINK is used twice, with "web" and "mail"; the suffixes keep the two URIs under
        // distinct keys.
        links.put(widgetId.setSuffix(suffix).getName(), uri);
        content.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, UiAsset.SETTINGS_BUTTON_LARGE_H, widgetId, text,
                skin.getStyle(SettingsPopUp.SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class)).padTop(5);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case MORE_GAMES_INSTALL_BUTTON:
            case SUPPORT_LINK:
            case TERMS_LINK:
            case POLICY_LINK:
                // If no URI was stored under the clicked name, launchUri receives null.
                KiwiGame.intentSender.launchUri(links.get(widgetId.getName()));
                break;
            case MORE_GAMES_BUTTON:
            case ABOUT_KIWI_BUTTON:
            case TERMS_BUTTON:
                stash(false);
                // The settings popup is shown again, then gets the same click, so it opens the
                // page that was chosen.
                PopUpCallOuts.showSettings();
                ((SettingsPopUp) PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP)).click(widgetId);
                break;
            case CLOSE_BUTTON:
                stash(false);
                // Closing returns to the settings popup rather than to the game.
                PopUpCallOuts.showSettings();
                break;
            default:
                break;
        }
    }
}
