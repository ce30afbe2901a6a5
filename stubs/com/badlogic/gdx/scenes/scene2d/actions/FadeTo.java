package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): FadeTo, animates the actor's color.a.

public class FadeTo extends AnimationAction {
    private float start, end;

    public static FadeTo $(float alpha, float duration) {
        FadeTo action = new FadeTo();
        action.end = alpha;
        action.duration = duration;
        return action;
    }

    @Override
    protected void begin() {
        start = target.color.a;
    }

    @Override
    protected void update(float percent) {
        target.color.a = start + (end - start) * percent;
    }
}
