package com.badlogic.gdx.scenes.scene2d;

// Stands in for libGDX scene2d (2012 API): Group, an actor holding children drawn in add order.

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class Group extends Actor {
    private final List<Actor> children = new ArrayList<Actor>();
    private boolean childrenRefused;

    public Group() {
    }

    public Group(String name) {
        super(name);
    }

    public void addActor(Actor actor) {
        insert(children.size(), actor);
    }

    /** Puts the actor right above existing (at the end when existing is not a child). */
    public void addActorAfter(Actor existing, Actor actor) {
        int i = children.indexOf(existing);
        insert(i < 0 ? children.size() : i + 1, actor);
    }

    private void insert(int index, Actor actor) {
        if (actor.parent != null) {
            if (actor.parent == this && children.indexOf(actor) < index) index--;
            actor.parent.removeActor(actor);
        }
        children.add(index, actor);
        actor.parent = this;
        setStage(actor, stage);
    }

    public void removeActor(Actor actor) {
        if (children.remove(actor)) {
            actor.parent = null;
            setStage(actor, null);
        }
    }

    public void clear() {
        for (Actor child : children) {
            child.parent = null;
            setStage(child, null);
        }
        children.clear();
    }

    static void setStage(Actor actor, Stage stage) {
        actor.stage = stage;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).children) setStage(child, stage);
    }

    public List<Actor> getActors() {
        return children;
    }

    /** Looks among the children first, then through each child group; null when none matches. */
    public Actor findActor(String name) {
        for (Actor child : children)
            if (name.equals(child.name)) return child;
        for (Actor child : children) {
            if (child instanceof Group) {
                Actor found = ((Group) child).findActor(name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (Actor child : children.toArray(new Actor[children.size()])) child.act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        for (Actor child : children.toArray(new Actor[children.size()]))
            if (child.visible) child.draw(batch, parentAlpha * color.a);
    }

    /** The deepest visible, touchable descendant under the point (local coordinates), or null. */
    @Override
    public Actor hit(float x, float y) {
        Vector2 point = new Vector2();
        for (int i = children.size() - 1; i >= 0; i--) {
            Actor child = children.get(i);
            if (!child.visible || !child.touchable) continue;
            toChildCoordinates(child, x, y, point);
            Actor hit = child.hit(point.x, point.y);
            if (hit != null) return hit;
        }
        return null;
    }

    /** The touch goes to the actor hit under it, then up its parents to this group (see touchDownFrom). */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return !childrenRefused && touchDownFrom(hit(x, y), x, y, pointer) != null;
    }

    /**
     * Offers a touch-down to a descendant, then to each of its parents below this group, until one
     * takes it; that one becomes the pointer's touch focus unless another already is. A group on
     * the way is offered the touch without passing it to its children again. What an actor refuses
     * goes first to the siblings under it there (a picture over a button lets the button have it).
     */
    protected Actor touchDownFrom(Actor target, float x, float y, int pointer) {
        return touchDownFrom(target, this, x, y, pointer);
    }

    private Actor touchDownFrom(Actor target, Group top, float x, float y, int pointer) {
        Vector2 point = new Vector2();
        for (Actor actor = target; actor != null && actor != top; actor = actor.parent) {
            point.x = x;
            point.y = y;
            toDescendant(actor, point);
            Group group = actor instanceof Group ? (Group) actor : null;
            if (group != null) group.childrenRefused = true;
            boolean taken;
            try {
                taken = actor.touchDown(point.x, point.y, pointer);
            } finally {
                if (group != null) group.childrenRefused = false;
            }
            if (taken) {
                if (stage != null && stage.getTouchFocus(pointer) == null) stage.setTouchFocus(actor, pointer);
                return actor;
            }
            List<Actor> siblings = actor.parent != null ? actor.parent.children : new ArrayList<Actor>();
            for (int i = siblings.indexOf(actor) - 1; i >= 0; i--) {
                Actor sibling = siblings.get(i);
                if (!sibling.visible || !sibling.touchable) continue;
                point.x = x;
                point.y = y;
                toDescendant(sibling, point);
                Actor hit = sibling.hit(point.x, point.y);
                Actor taker = hit != null ? touchDownFrom(hit, actor.parent, x, y, pointer) : null;
                if (taker != null) return taker;
            }
        }
        return null;
    }

    /** Maps a point in this group's space into a descendant's local space. */
    protected void toDescendant(Actor actor, Vector2 point) {
        if (actor.parent != this && actor.parent != null) toDescendant(actor.parent, point);
        toChildCoordinates(actor, point.x, point.y, point);
    }

    /** Maps a point from this parent's space into the child's local space (position, rotation, scale). */
    public static void toChildCoordinates(Actor child, float x, float y, Vector2 out) {
        float px = x - child.x - child.originX, py = y - child.y - child.originY;
        if (child.rotation != 0) {
            double rad = Math.toRadians(child.rotation);
            float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
            float rx = px * cos + py * sin;
            py = -px * sin + py * cos;
            px = rx;
        }
        out.x = px / child.scaleX + child.originX;
        out.y = py / child.scaleY + child.originY;
    }
}
