package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): Sequence, runs its actions one after another.

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Sequence extends Action {
    private Action[] actions;
    private int current;

    /**
     * Always a new Sequence here; libGDX's $ takes one from a pool.
     */
    public static Sequence $(Action... actions) {
        Sequence sequence = new Sequence();
        sequence.actions = actions;
        return sequence;
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        for (Action action : actions) action.setTarget(actor);
    }

    @Override
    public void act(float delta) {
        if (isDone()) return;
        if (current < actions.length) {
            actions[current].act(delta);
            if (actions[current].isDone()) current++;
        }
        if (current >= actions.length) finish();
    }
}
