package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): Button, a table whose first cell holds its content.
// A touch-down then touch-up over the button is a click: it flips the checked state, then tells
// the click listener.

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Button extends Table {
    private final ButtonStyle style;
    private boolean checked, pressed;

    public Button(ButtonStyle style) {
        this.style = style;
    }

    public Button(Actor content, ButtonStyle style) {
        this(style);
        add(content);
    }

    /** The live style: changes show on the next draw. */
    public ButtonStyle getStyle() {
        return style;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPressed() {
        return pressed;
    }

    @Override
    public float getPrefWidth() {
        return Math.max(super.getPrefWidth(), patchWidth(style == null ? null : style.up));
    }

    @Override
    public float getPrefHeight() {
        return Math.max(super.getPrefHeight(), patchHeight(style == null ? null : style.up));
    }

    private boolean inside(float x, float y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    @Override
    public Actor hit(float x, float y) {
        validate();
        return inside(x, y) ? this : null;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        pressed = true;
        return true;
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
        pressed = inside(x, y);
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        pressed = false;
        if (!inside(x, y)) return;
        checked = !checked;
        if (getClickListener() != null) getClickListener().click(this, x, y);
    }

    public static class ButtonStyle {
        public NinePatch down, up, checked;
        public float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY;

        public ButtonStyle() {
        }
    }
}
