/*
 * A wide clickable row holding a caption that stretches to fill the space, followed by a gold icon
 * and a price label. The price can be changed later, and a tap anywhere reports the container's
 * own id to the listener.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A wide button with a caption and a gold price; a tap anywhere on it reports its id.
 */
public class HorizontalButtonViewNew extends Container {
    private final Label valueLabel;

    public HorizontalButtonViewNew(UiAsset up, UiAsset down, WidgetId widgetId, String value, String text, IClickListener listener, int unused) {
        super(up, widgetId);
        setRequiredAsset(down);
        addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT)).expandX().padLeft(20);
        add(new TextureAssetImage(UiAsset.GOLD_MID)).padRight(5);
        valueLabel = new Label(value, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        add(valueLabel).padRight(20);
        setListener(listener);
    }

    public void updateTotalValueLabel(String value) {
        valueLabel.setText(value);
    }

    @Override
    public void click(Actor actor, float x, float y) {
        // Passes this container rather than the child actually hit, so the listener gets this
        // button's id even when the label or icon was tapped.
        super.click(this, x, y);
    }
}
