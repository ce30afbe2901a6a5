/*
 * Holds one widget's layout settings for a table row. Each setter stores its value, calls
 * invalidate on the owning table when there is one, and returns the same cell so calls can chain.
 * Alignment is a bit set in which top clears bottom and left clears right, while center resets it
 * to CENTER alone. Unset pads and sizes stay null.
 */
package com.esotericsoftware.tablelayout;

// Stands in for tablelayout's Cell (2012 API, as the scene2d Table uses it): one widget's place in
// a table row, with pads, sizes, expand/fill and alignment. Setters return a raw Cell; a pad or
// size left unset is null. The public fields are read by Table.layout().

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

@SuppressWarnings("rawtypes")
public class Cell<C> {
    public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

    private final Table table;
    private final C widget;
    public int row, column;
    public Float padTop, padLeft, padBottom, padRight;
    public Float width, prefWidth, prefHeight, minWidth, maxWidth;
    public boolean expandX, expandY, fillX, fillY;
    public int align = CENTER;

    public Cell(Table table, C widget) {
        this.table = table;
        this.widget = widget;
    }

    public C getWidget() {
        return widget;
    }

    private Cell changed() {
        if (table != null) table.invalidate();
        return this;
    }

    public Cell top() {
        align = (align | TOP) & ~BOTTOM;
        return changed();
    }

    public Cell bottom() {
        align = (align | BOTTOM) & ~TOP;
        return changed();
    }

    public Cell left() {
        align = (align | LEFT) & ~RIGHT;
        return changed();
    }

    public Cell right() {
        align = (align | RIGHT) & ~LEFT;
        return changed();
    }

    public Cell center() {
        align = CENTER;
        return changed();
    }

    public Cell align(int align) {
        this.align = align;
        return changed();
    }

    public Cell expand() {
        return expand(true, true);
    }

    public Cell expand(boolean x, boolean y) {
        expandX = x;
        expandY = y;
        return changed();
    }

    public Cell expandX() {
        expandX = true;
        return changed();
    }

    public Cell expandY() {
        expandY = true;
        return changed();
    }

    public Cell fill() {
        fillX = fillY = true;
        return changed();
    }

    public Cell fillX() {
        fillX = true;
        return changed();
    }

    public Cell pad(float pad) {
        return pad(pad, pad, pad, pad);
    }

    public Cell pad(float top, float left, float bottom, float right) {
        padTop = top;
        padLeft = left;
        padBottom = bottom;
        padRight = right;
        return changed();
    }

    public Cell padTop(float pad) {
        padTop = pad;
        return changed();
    }

    public Cell padLeft(float pad) {
        padLeft = pad;
        return changed();
    }

    public Cell padBottom(float pad) {
        padBottom = pad;
        return changed();
    }

    public Cell padRight(float pad) {
        padRight = pad;
        return changed();
    }

    public Cell width(float width) {
        this.width = width;
        return changed();
    }

    public Cell prefWidth(float width) {
        prefWidth = width;
        return changed();
    }

    public Cell prefHeight(float height) {
        prefHeight = height;
        return changed();
    }

    public Cell minWidth(float width) {
        minWidth = width;
        return changed();
    }

    public Cell maxWidth(float width) {
        maxWidth = width;
        return changed();
    }

    /** Pads read back as whole-number strings, e.g. "15" or "-111"; null when unset. */
    public String getPadTop() {
        return padTop == null ? null : String.valueOf(Math.round(padTop));
    }

    public String getPadBottom() {
        return padBottom == null ? null : String.valueOf(Math.round(padBottom));
    }

    /** The widget's height as last laid out. */
    public int getWidgetHeight() {
        return widget == null ? 0 : (int) ((Actor) widget).height;
    }
}
