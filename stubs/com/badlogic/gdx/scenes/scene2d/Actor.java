package com.badlogic.gdx.scenes.scene2d;

// Stands in for libGDX scene2d (2012 API): Actor, a node of the scene graph with public fields.

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

public class Actor {
    public Group parent;
    public Stage stage;
    public String name;
    public float x, y, width, height, originX, originY, scaleX = 1, scaleY = 1, rotation;
    public final Color color = new Color(1, 1, 1, 1);
    public boolean visible = true;
    public boolean touchable = true;
    private final List<Action> actions = new ArrayList<Action>();

    public Actor() {
    }

    public Actor(String name) {
        this.name = name;
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
    }

    /** Runs the attached actions; finished ones are dropped (each fires its own listener once). */
    public void act(float delta) {
        if (actions.isEmpty()) return;
        for (Action action : new ArrayList<Action>(actions)) {
            action.act(delta);
            if (action.isDone()) actions.remove(action);
        }
    }

    public Actor hit(float x, float y) {
        return x >= 0 && x < width && y >= 0 && y < height ? this : null;
    }

    public boolean touchDown(float x, float y, int pointer) {
        return false;
    }

    public void touchUp(float x, float y, int pointer) {
    }

    public void touchDragged(float x, float y, int pointer) {
    }

    public void remove() {
        if (parent != null) parent.removeActor(this);
    }

    public void action(Action action) {
        action.setTarget(this);
        actions.add(action);
    }
}
