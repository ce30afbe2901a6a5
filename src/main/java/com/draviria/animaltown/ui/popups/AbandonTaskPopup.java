/*
 * Small confirmation popup for one actor. The constructor stores the actor and builds the centred
 * message. A click on the confirm button cancels the actor's state transition if one is still
 * running, and then the base class handles the click as usual.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Asks whether to give up the actor's running activity; confirming cancels it with its refund.
 */
public class AbandonTaskPopup extends GenericSmallPopUp {

    private PlaceableActor activeActor;

    public AbandonTaskPopup(PlaceableActor actor) {
        super(WidgetId.ABANDON_TASK_POPUP, UiText.ABANDON_TASK_TITLE.getText(), UiAsset.ABANDON_TASK_ANNOUNCER,
                UiText.ABANDON_TASK_CONFIRM_BUTTON_TEXT.getText());
        activeActor = actor;
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        Label label = new Label(UiText.ABANDON_TASK_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        // In libGDX, alignment value 1 is the centre, so the text is centred both ways.
        label.setAlignment(1, 1);
        announcement.add(label).expand();
    }

    public PlaceableActor getActiveActor() {
        return activeActor;
    }

    @Override
    public void click(WidgetId widgetId) {
        // The isTransitioning check skips the cancel when the activity finished while the popup
        // was open. super.click still runs for every button.
        if (widgetId == WidgetId.YES_BUTTON && activeActor.isTransitioning) {
            activeActor.cancelStateTransition(null);
        }
        super.click(widgetId);
    }
}
