/*
 * Shows a small farewell popup with a wrapped description under the announcer image; get hands
 * back the popup registered under GAME_EXIT_POPUP through the shared generic lookup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class ExitGamePopup extends GenericSmallPopUp {

    public ExitGamePopup() {
        super(WidgetId.GAME_EXIT_POPUP, "GOODBYE?", UiAsset.RATE_APP_ANNOUNCER, "OKAY");
        initializeContent();
    }

    @Override
    public void initializeContent() {
        // The close button padding is set here, after the base class has built the close button
        // cell.
        getCell(WidgetId.CLOSE_BUTTON).padTop(15).padRight(16);

        Label promptLabel = new Label(UiText.EXIT_GAME_POPUP_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        promptLabel.setWrap(true);
        // The label is placed directly inside the announcement at (45, 65), not through a table
        // cell.
        promptLabel.x = 45;
        promptLabel.y = 65;
        announcement.addActor(promptLabel);
    }


    public static ExitGamePopup get() {
        return get(ExitGamePopup.class, WidgetId.GAME_EXIT_POPUP);
    }
}
