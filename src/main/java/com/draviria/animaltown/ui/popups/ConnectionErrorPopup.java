/*
 * Popup with a title, a wrapped description and Retry and Exit buttons. The texts switch between a
 * network variant for NO_NETWORK and a server variant for every other error type, and
 * updateConnectionErrorType can switch them again while the popup is open. Retry records the time
 * and disables itself. isRetrying then reports true for five seconds, and enableMainButton turns
 * the button back on; both are public for callers to use. Exit starts the game's exit thread.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.ConnectionErrorType;

/**
 * Blocking notice shown while the connection is lost (FixedStage.checkForNetworkError). Retry asks
 * the device to reconnect and is disabled for a few seconds; Exit ends the game. Back does not close it.
 */
public class ConnectionErrorPopup extends PopUp {

    /**
     * The wait is compared against elapsed wall-clock milliseconds in isRetrying.
     */
    private static final long RETRY_WAIT_MS = 5000;
    public ConnectionErrorType connectionErrorType;
    private Label titleLabel, descLabel;
    private Container buttons = new Container();
    /**
     * Zero means no retry has happened yet, so isRetrying stays false until Retry is pressed.
     */
    private long retryTime = 0;

    public ConnectionErrorPopup(ConnectionErrorType type) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_CONNECTION_ERROR_POPUP);
        VerticalContainer content = new VerticalContainer();
        titleLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_TITLE));
        descLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        descLabel.setWrap(true);
        descLabel.setAlignment(1, 1);
        content.add(titleLabel).padTop(25);
        // The description's preferred width is 100 less than the popup's width, which leaves a
        // margin around the wrapped text.
        content.add(descLabel).expand().prefWidth(width - 100);
        TextButton.TextButtonStyle style = KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON);
        buttons.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CONNECTION_ERROR_MAIN_BUTTON, UiText.RETRY.getText(), style).padRight(30);
        buttons.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.EXIT_BUTTON, UiText.EXIT.getText(), style);
        // The buttons container forwards its clicks to this popup's click.
        buttons.setListener(this);
        content.add(buttons).padBottom(25);
        add(content).expand().fill();
        // Fills in the texts for the first type; the labels were created empty above.
        updateConnectionErrorType(type);
    }

    public void updateConnectionErrorType(ConnectionErrorType type) {
        connectionErrorType = type;
        // Any type other than NO_NETWORK, null included, is treated as a server error.
        boolean server = type != ConnectionErrorType.NO_NETWORK;
        titleLabel.setText((server ? UiText.POPUP_SERVER_ERROR_TITLE : UiText.POPUP_NETWORK_ERROR_TITLE).getText());
        descLabel.setText((server ? UiText.POPUP_SERVER_ERROR_DESC : UiText.POPUP_NETWORK_ERROR_DESC).getText());
    }

    public boolean isRetrying() {
        // For example, if Retry was pressed at time t, a check at t+3000 gives 3000 < 5000, so it
        // is still retrying; at t+5000 it is not.
        return System.currentTimeMillis() - retryTime < RETRY_WAIT_MS;
    }

    public void enableMainButton() {
        buttons.enableButton(WidgetId.CONNECTION_ERROR_MAIN_BUTTON);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CONNECTION_ERROR_MAIN_BUTTON:
                retryTime = System.currentTimeMillis();
                // Within this class, only enableMainButton turns the button back on.
                buttons.disableButton(WidgetId.CONNECTION_ERROR_MAIN_BUTTON);
                KiwiGame.deviceApp.retryNetworkConnection();
                // The connectivity receiver resumes only on a change; a network that is already
                // back is resumed here.
                if (KiwiGame.deviceApp.isNetworkConnected()) {
                    KiwiGame.serverSyncManager.resume(true);
                }
                break;
            case EXIT_BUTTON:
                KiwiGame.startExitThread();
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
