package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): base of the timed actions. begin() reads the
// start values on the first act; update(percent) moves the target from 0 to 1 over the duration.

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class AnimationAction extends Action {
    protected float duration, taken;
    private boolean began;

    protected abstract void begin();

    protected abstract void update(float percent);

    @Override
    public void act(float delta) {
        if (isDone() || target == null) return;
        if (!began) {
            began = true;
            begin();
        }
        taken += delta;
        float percent = duration <= 0 || taken >= duration ? 1 : taken / duration;
        update(percent);
        if (percent >= 1) finish();
    }
}
