package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A large button: the main background with a price sub-button (SUB_BUTTON) and a main label.
 * Any tap on it, the sub-button included, reaches the listener as the main id, even after its
 * content has been cleared and replaced.
 */
public class CompositeButton extends Container {
    public UiAsset mainButtonUpAsset;

    public CompositeButton(UiAsset mainUp, UiAsset mainDown, LabelStyleName mainLabelStyle, UiAsset subUp, UiAsset subDown,
                           TextButtonStyleName subStyle, WidgetId mainId, WidgetId labelId, String subText, String mainText,
                           IClickListener listener) {
        super(mainUp, mainId);
        mainButtonUpAsset = mainUp;
        setRequiredAsset(mainDown);
        addTextButton(subUp, subDown, WidgetId.SUB_BUTTON, subText, KiwiGame.getSkin().getStyle(subStyle));
        addLabel(mainText, KiwiGame.getSkin().getStyle(mainLabelStyle), labelId).expand();
        setListener(listener);
    }

    public void updateValueLabel(String value) {
        Cell cell = getCell(WidgetId.SUB_BUTTON);
        if (cell != null) ((TextButton) cell.getWidget()).setText(value);
    }

    @Override
    public void click(Actor actor, float x, float y) {
        super.click(this, x, y);
    }
}
