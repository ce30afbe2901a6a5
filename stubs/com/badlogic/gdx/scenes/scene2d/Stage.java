package com.badlogic.gdx.scenes.scene2d;

// Stands in for libGDX scene2d (2012 API): Stage, the root group plus touch delivery and focus.

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class Stage {
    public final Group root;
    protected float width, height;
    protected boolean stretch;
    private final SpriteBatch batch = new SpriteBatch();
    private final Actor[] touchFocus = new Actor[20];
    private final Vector2 point = new Vector2();

    public Stage(float width, float height, boolean stretch) {
        this.width = width;
        this.height = height;
        this.stretch = stretch;
        root = new Group("root");
        root.width = width;
        root.height = height;
        root.stage = this;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public SpriteBatch getSpriteBatch() {
        return batch;
    }

    public void addActor(Actor actor) {
        root.addActor(actor);
    }

    /** Removes the actor from whatever group holds it; null is ignored. */
    public void removeActor(Actor actor) {
        if (actor != null) actor.remove();
    }

    public void act(float delta) {
        root.act(delta);
    }

    public void draw() {
        // No camera is updated or applied here, unlike libGDX's Stage, which sets the batch's
        // projection from its camera before drawing the root.
        batch.begin();
        if (root.visible) root.draw(batch, 1);
        batch.end();
    }

    public void clear() {
        root.clear();
        for (int i = 0; i < touchFocus.length; i++) touchFocus[i] = null;
    }

    public void dispose() {
        batch.dispose();
    }

    /**
     * Y-down screen point to stage point. Stretching maps the screen onto the stage per axis;
     * otherwise the stage is scaled evenly and centred on the screen.
     */
    public void toStageCoordinates(int screenX, int screenY, Vector2 out) {
        // With no camera, the mapping is worked out from sizes alone, and without Gdx.graphics the
        // screen counts as the stage size; a 480x320 stage on a 960x480 screen, unstretched, gets
        // scale 1.5 and x offset 120.
        float sw = Gdx.graphics == null ? width : Gdx.graphics.getWidth();
        float sh = Gdx.graphics == null ? height : Gdx.graphics.getHeight();
        float sx = sw / width, sy = sh / height, ox = 0, oy = 0;
        if (!stretch) {
            sx = sy = Math.min(sx, sy);
            ox = (sw - width * sx) / 2;
            oy = (sh - height * sy) / 2;
        }
        out.x = (screenX - ox) / sx;
        out.y = (sh - 1 - screenY - oy) / sy;
    }

    /** Converts a stage point into the actor's local space, root first. */
    private void toLocal(Actor actor, Vector2 p) {
        if (actor == null) return;
        toLocal(actor.parent, p);
        Group.toChildCoordinates(actor, p.x, p.y, p);
    }

    public boolean touchDown(int x, int y, int pointer, int button) {
        if (pointer < 0 || pointer >= touchFocus.length) return false;
        touchFocus[pointer] = null;
        toStageCoordinates(x, y, point);
        toLocal(root, point);
        return root.visible && root.touchable && root.touchDown(point.x, point.y, pointer);
    }

    public boolean touchDragged(int x, int y, int pointer) {
        Actor actor = getTouchFocus(pointer);
        if (actor == null) return false;
        toStageCoordinates(x, y, point);
        toLocal(actor, point);
        actor.touchDragged(point.x, point.y, pointer);
        return true;
    }

    public boolean touchUp(int x, int y, int pointer, int button) {
        Actor actor = getTouchFocus(pointer);
        if (actor == null) return false;
        toStageCoordinates(x, y, point);
        toLocal(actor, point);
        actor.touchUp(point.x, point.y, pointer);
        unfocus(actor);
        return true;
    }

    public Actor getTouchFocus(int pointer) {
        return pointer >= 0 && pointer < touchFocus.length ? touchFocus[pointer] : null;
    }

    public void setTouchFocus(Actor actor, int pointer) {
        if (pointer >= 0 && pointer < touchFocus.length) touchFocus[pointer] = actor;
    }

    /** Clears the actor's focus on every pointer. */
    public void unfocus(Actor actor) {
        for (int i = 0; i < touchFocus.length; i++)
            if (touchFocus[i] == actor) touchFocus[i] = null;
    }
}
