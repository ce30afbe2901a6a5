package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): FadeIn, animates the actor's color.a to 1.

public class FadeIn extends AnimationAction {
    private float start;

    public static FadeIn $(float duration) {
        FadeIn action = new FadeIn();
        action.duration = duration;
        return action;
    }

    @Override
    protected void begin() {
        start = target.color.a;
    }

    @Override
    protected void update(float percent) {
        target.color.a = start + (1 - start) * percent;
    }
}
