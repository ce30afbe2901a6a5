package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): Parallel, runs its actions together and ends
// when all have ended.

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Parallel extends Action {
    private Action[] actions;

    public static Parallel $(Action... actions) {
        Parallel parallel = new Parallel();
        parallel.actions = actions;
        return parallel;
    }

    @Override
    public void setTarget(Actor actor) {
        super.setTarget(actor);
        for (Action action : actions) action.setTarget(actor);
    }

    @Override
    public void act(float delta) {
        if (isDone()) return;
        boolean all = true;
        for (Action action : actions) {
            action.act(delta);
            all &= action.isDone();
        }
        if (all) finish();
    }
}
