/*
 * A container whose children are placed at explicit offsets and may overlap. Its preferred size
 * grows to cover every child's far edge.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A box whose children overlap, each at its own offset; it is at least large enough for them.
 */
public class OverlayContainer extends Container {

    public OverlayContainer() {
    }

    public OverlayContainer(UiAsset background, WidgetId widgetId) {
        super(background, widgetId);
    }

    /**
     * Sets the position directly and adds the actor as a plain child instead of a laid-out table
     * cell. The returned Cell only wraps it for the caller.
     */
    public Cell add(Actor actor, float x, float y) {
        actor.x = x;
        actor.y = y;
        addActor(actor);
        return new Cell<Actor>(this, actor);
    }

    @Override
    public float getPrefWidth() {
        float width = super.getPrefWidth();
        // Takes the larger of the table's own preferred width and each child's right edge. For
        // example, a 50-wide child at x 120 needs 170. Scale is not counted.
        for (Actor child : getActors()) width = Math.max(width, child.x + child.width);
        return width;
    }

    @Override
    public float getPrefHeight() {
        float height = super.getPrefHeight();
        for (Actor child : getActors()) height = Math.max(height, child.y + child.height);
        return height;
    }
}
