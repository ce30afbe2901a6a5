package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): ScaleTo, scales the actor to (scaleX, scaleY).

public class ScaleTo extends AnimationAction {
    private float startX, startY, endX, endY;

    /**
     * Always a new action here; libGDX's $ takes one from a pool.
     */
    public static ScaleTo $(float scaleX, float scaleY, float duration) {
        ScaleTo action = new ScaleTo();
        action.endX = scaleX;
        action.endY = scaleY;
        action.duration = duration;
        return action;
    }

    @Override
    protected void begin() {
        startX = target.scaleX;
        startY = target.scaleY;
    }

    @Override
    protected void update(float percent) {
        target.scaleX = startX + (endX - startX) * percent;
        target.scaleY = startY + (endY - startY) * percent;
    }
}
