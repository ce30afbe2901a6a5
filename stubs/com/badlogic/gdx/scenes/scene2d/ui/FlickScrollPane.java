package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): FlickScrollPane, a group showing part of one widget.
// Dragging scrolls it; scrollY is measured from the top of the widget. Unless empty-space-only
// scrolling is on, the pane takes every touch and hands a tap (no drag) to the widget under it.

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class FlickScrollPane extends Group {
    private static final float TAP_SQUARE = 10;
    private Actor widget;
    private float scrollX, scrollY, downX, downY, lastX, lastY;
    private boolean disableX, disableY, emptySpaceOnlyScroll, dragging, moved;

    public FlickScrollPane(Actor widget) {
        this(widget, null);
    }

    public FlickScrollPane(Actor widget, String name) {
        super(name);
        setWidget(widget);
    }

    public void setWidget(Actor widget) {
        if (this.widget != null) removeActor(this.widget);
        this.widget = widget;
        if (widget != null) addActor(widget);
    }

    public Actor getWidget() {
        return widget;
    }

    public void setScrollingDisabled(boolean x, boolean y) {
        disableX = x;
        disableY = y;
    }

    public void setEmptySpaceOnlyScroll(boolean emptySpaceOnlyScroll) {
        this.emptySpaceOnlyScroll = emptySpaceOnlyScroll;
    }

    public float getScrollX() {
        return scrollX;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    public float getScrollY() {
        return scrollY;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }

    public void invalidate() {
        if (widget instanceof Table) ((Table) widget).invalidate();
    }

    /** Its own size once it has one, else the widget's preferred size. */
    public float getPrefWidth() {
        return width > 0 || widget == null ? width : widget instanceof Table ? ((Table) widget).getPrefWidth() : widget.width;
    }

    public float getPrefHeight() {
        return height > 0 || widget == null ? height : widget instanceof Table ? ((Table) widget).getPrefHeight() : widget.height;
    }

    /** Sizes an unsized pane and a table widget, clamps the scroll and places the widget. */
    private void layoutWidget() {
        if (widget == null) return;
        width = getPrefWidth();
        height = getPrefHeight();
        if (widget instanceof Table) {
            Table table = (Table) widget;
            widget.width = disableX ? width : Math.max(width, table.getPrefWidth());
            widget.height = disableY ? height : Math.max(height, table.getPrefHeight());
        }
        scrollX = Math.max(0, Math.min(scrollX, widget.width - width));
        scrollY = Math.max(0, Math.min(scrollY, widget.height - height));
        widget.x = -scrollX;
        widget.y = height - widget.height + scrollY;
    }

    @Override
    public void act(float delta) {
        layoutWidget();
        super.act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        layoutWidget();
        super.draw(batch, parentAlpha);
    }

    /** Only the visible part is hit; the pane itself takes what its widget may not have first. */
    @Override
    public Actor hit(float x, float y) {
        if (x < 0 || x >= width || y < 0 || y >= height) return null;
        layoutWidget();
        Actor hit = emptySpaceOnlyScroll ? super.hit(x, y) : null;
        return hit != null ? hit : this;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        if (emptySpaceOnlyScroll && super.touchDown(x, y, pointer)) return true;
        dragging = true;
        moved = false;
        downX = lastX = x;
        downY = lastY = y;
        if (stage != null) stage.setTouchFocus(this, pointer);
        return true;
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        if (!dragging) return;
        if (Math.abs(x - downX) > TAP_SQUARE || Math.abs(y - downY) > TAP_SQUARE) moved = true;
        if (!disableX) scrollX -= x - lastX;
        if (!disableY) scrollY += y - lastY;
        lastX = x;
        lastY = y;
        layoutWidget();
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        if (!dragging) return;
        dragging = false;
        if (moved || emptySpaceOnlyScroll) return;
        // A tap: offered to the actor under it, then up its parents, as a touch-down and release.
        Actor taker = touchDownFrom(super.hit(x, y), x, y, pointer);
        if (taker != null) {
            Vector2 point = new Vector2();
            point.x = x;
            point.y = y;
            toDescendant(taker, point);
            taker.touchUp(point.x, point.y, pointer);
        }
    }
}
