/*
 * Shows a small popup telling the player that a collectable has hit its limit, with a wrapped,
 * centred message that names the collectable and its count.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class CraftLimitReachedPopup extends GenericSmallPopUp {
    private Collectable collectable;

    public CraftLimitReachedPopup(Collectable collectable) {
        super(WidgetId.CRAFT_LIMIT_REACHED_POPUP, UiText.CRAFT_LIMIT_REACHED.getText(), UiAsset.RATE_APP_ANNOUNCER, UiText.OKAY.getText());
        this.collectable = collectable;
        // The popup is its own listener, so clicks on its buttons come back to this class.
        setListener(this);
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);

        // The count is written as maxCount over maxCount; for example, a max of 5 shows "5/5".
        Label promptLabel = new Label(UiText.COLLECTABLE_LIMIT_REACHED.getText() + "\n\n" + collectable.name + "\n" + collectable.maxCount + "/" + collectable.maxCount, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        // A width of 250 with wrapping on keeps the message inside the announcement area.
        promptLabel.width = 250;
        promptLabel.setWrap(true);
        promptLabel.x = 36;
        promptLabel.y = 55;
        announcement.addActor(promptLabel);
    }
}
