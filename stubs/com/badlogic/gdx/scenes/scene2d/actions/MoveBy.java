package com.badlogic.gdx.scenes.scene2d.actions;

// Stands in for libGDX scene2d actions (2012 API): MoveBy, moves the actor by (dx, dy).

public class MoveBy extends AnimationAction {
    private float dx, dy, startX, startY;

    public static MoveBy $(float dx, float dy, float duration) {
        MoveBy action = new MoveBy();
        action.dx = dx;
        action.dy = dy;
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
        target.x = startX + dx * percent;
        target.y = startY + dy * percent;
    }
}
