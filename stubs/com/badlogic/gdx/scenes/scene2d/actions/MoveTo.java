package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): MoveTo, moves the actor to (x, y).

public class MoveTo extends AnimationAction {
    private float startX, startY, endX, endY;

    public static MoveTo $(float x, float y, float duration) {
        MoveTo action = new MoveTo();
        action.endX = x;
        action.endY = y;
        action.duration = duration;
        return action;
    }

    @Override
    protected void begin() {
        startX = target.x;
        startY = target.y;
    }

    @Override
    protected void update(float percent) {
        target.x = startX + (endX - startX) * percent;
        target.y = startY + (endY - startY) * percent;
    }
}
