package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A named group that keeps each child centred horizontally in its width (popup titles).
 */
public class GameStack extends Group {

    public GameStack(WidgetId widgetId, int width, int height) {
        super(widgetId.getName());
        this.width = width;
        this.height = height;
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        center();
    }

    @Override
    public void act(float delta) {
        center();
        super.act(delta);
    }

    private void center() {
        for (Actor child : getActors()) child.x = (width - child.width * child.scaleX) / 2;
    }
}
