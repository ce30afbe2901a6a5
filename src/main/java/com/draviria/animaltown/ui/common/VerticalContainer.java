package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A Container that puts every widget added to it on a row of its own, top to bottom.
 */
public class VerticalContainer extends Container {

    public VerticalContainer() {
    }

    public VerticalContainer(WidgetId widgetId) {
        super(widgetId);
    }

    public VerticalContainer(UiAsset background) {
        super(background);
    }

    public VerticalContainer(UiAsset background, WidgetId widgetId) {
        super(background, widgetId);
    }

    public VerticalContainer(int width, int height) {
        super(width, height);
    }

    @Override
    public <T extends Actor> Cell<T> add(T actor) {
        Cell<T> cell = super.add(actor);
        row();
        return cell;
    }
}
