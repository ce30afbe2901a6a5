package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): Label, a text widget keeping its text and style.
// Glyphs are not measured: the size is estimated at 10 px per character and 20 px per line.

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

public class Label extends Actor {
    private static final float CHAR_WIDTH = 10, LINE_HEIGHT = 20;
    private String text = "";
    private LabelStyle style;
    private boolean wrap;
    private int labelAlign = 8, wrapAlign = 8;

    public Label(String text, LabelStyle style) {
        this(text, style, null);
    }

    public Label(String text, LabelStyle style, String name) {
        super(name);
        this.style = style;
        setText(text);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        resized();
    }

    public String getText() {
        return text;
    }

    public void setStyle(LabelStyle style) {
        this.style = style;
        resized();
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
        resized();
    }

    public void setAlignment(int align) {
        setAlignment(align, align);
    }

    /**
     * Both alignments are only stored and read nowhere in this stub; libGDX's Label uses them to
     * place its text.
     */
    public void setAlignment(int labelAlign, int wrapAlign) {
        this.labelAlign = labelAlign;
        this.wrapAlign = wrapAlign;
    }

    /** An unwrapped label takes its text's width; the tables holding it lay out again. */
    private void resized() {
        if (!wrap) width = getPrefWidth();
        height = getPrefHeight();
        if (parent instanceof Table) ((Table) parent).invalidateHierarchy();
    }

    public float getPrefWidth() {
        float max = 0;
        for (String line : text.split("\n", -1)) max = Math.max(max, line.length() * CHAR_WIDTH);
        return wrap && width > 0 ? Math.min(max, width) : max;
    }

    public float getPrefHeight() {
        int lines = 0;
        for (String line : text.split("\n", -1)) {
            float w = line.length() * CHAR_WIDTH;
            // Wrapping is estimated by width, not split at word breaks as libGDX does: a 250 px
            // line in a 100 px label counts 3 lines.
            lines += wrap && width > 0 ? Math.max(1, (int) Math.ceil(w / width)) : 1;
        }
        return lines * LINE_HEIGHT;
    }

    public static class LabelStyle {
        public BitmapFont font;
        public Color fontColor;

        public LabelStyle() {
        }

        public LabelStyle(BitmapFont font, Color fontColor) {
            this.font = font;
            this.fontColor = fontColor;
        }
    }
}
