package com.badlogic.gdx.scenes.scene2d;

// Stands in for libGDX scene2d (2012 API): listener told when an Action ends.

public interface OnActionCompleted {
    void completed(Action action);
}
