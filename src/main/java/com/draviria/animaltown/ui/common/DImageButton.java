package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.draviria.animaltown.assets.UiAsset;

/**
 * Image button named after its WidgetId that can be deactivated: it then shows its disabled
 * texture and takes no touches until activated again. At least as large as its up texture.
 */
public class DImageButton extends ImageButton {
    public boolean isDeactivated = false;
    private UiAsset up;

    public DImageButton(UiAsset up, UiAsset down, WidgetId widgetId) {
        super(new ImageButtonStyle(), widgetId.getName());
        setTextures(up, down);
        Actor image = (Actor) getCells().get(0).getWidget();
        image.width = up.getWidth();
        image.height = up.getHeight();
    }

    private void setTextures(UiAsset up, UiAsset down) {
        this.up = up;
        getStyle().regionUp = up.getTextureRegion();
        getStyle().regionDown = down == null ? null : down.getTextureRegion();
    }

    public void activate(UiAsset up, UiAsset down) {
        if (up != null) setTextures(up, down);
        isDeactivated = false;
        touchable = true;
        color.a = 1f;
    }

    public void deactivate(UiAsset disabled) {
        if (disabled != null) setTextures(disabled, disabled);
        isDeactivated = true;
        touchable = false;
    }

    @Override
    public float getPrefWidth() {
        return Math.max(super.getPrefWidth(), up.getWidth());
    }

    @Override
    public float getPrefHeight() {
        return Math.max(super.getPrefHeight(), up.getHeight());
    }
}
