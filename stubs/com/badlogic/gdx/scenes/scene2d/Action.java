package com.badlogic.gdx.scenes.scene2d;

// Stands in for libGDX scene2d (2012 API): Action, run by its actor's act(delta); the completion
// listener fires once, when the action ends.

public abstract class Action {
    protected Actor target;
    private OnActionCompleted listener;
    private boolean done;

    public abstract void act(float delta);

    public void setTarget(Actor actor) {
        target = actor;
    }

    public Actor getTarget() {
        return target;
    }

    public boolean isDone() {
        return done;
    }

    public Action setCompletionListener(OnActionCompleted listener) {
        this.listener = listener;
        return this;
    }

    /** Marks the action finished and tells the listener, only the first time. */
    protected void finish() {
        if (done) return;
        done = true;
        if (listener != null) listener.completed(this);
    }
}
