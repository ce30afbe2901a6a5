package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

// Stands in for libGDX scene2d.ui.tablelayout (2012 API): Table, a group laying out its widgets
// in rows and columns of Cells. Column widths and row heights come from the widest/tallest cell
// (pads included); expanded columns/rows share the spare room; each widget is placed in its cell
// by fill and alignment. Layout runs before act, draw and hit when invalidated or resized.

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Table extends Group {
    private final List<Cell> cells = new ArrayList<Cell>();
    private final Map<String, Actor> registered = new HashMap<String, Actor>();
    private int row, column;
    private float padTop, padLeft, padBottom, padRight;
    private int align = Cell.CENTER;
    private NinePatch background;
    private ClickListener clickListener;
    private boolean needsLayout = true;
    private float laidWidth = -1, laidHeight = -1;
    private float[] colWidths = new float[0], rowHeights = new float[0], rowTops = {0};
    private boolean[] expandCols, expandRows;

    public Table() {
    }

    // Each cell fills exactly one column in this stub; TableLayout lets a cell span several
    // columns by colspan, which is not read here.
    public <T extends Actor> Cell<T> add(T actor) {
        Cell<T> cell = new Cell<T>(this, actor);
        cell.row = row;
        cell.column = column++;
        cells.add(cell);
        if (actor != null) addActor(actor);
        invalidate();
        return cell;
    }

    /** Ends the current row; the returned cell's settings are not kept. */
    public Cell row() {
        if (column > 0) {
            row++;
            column = 0;
        }
        invalidate();
        return new Cell(this, null);
    }

    public List<Cell> getCells() {
        return cells;
    }

    public List<Cell> getAllCells() {
        return cells;
    }

    public Actor register(String name, Actor widget) {
        registered.put(name, widget);
        return widget;
    }

    /** The cell whose widget was registered under the name or carries it; nested tables are searched next. */
    public Cell getCell(String name) {
        Actor named = registered.get(name);
        for (Cell cell : cells) {
            Actor widget = (Actor) cell.getWidget();
            if (widget != null && (widget == named || name.equals(widget.name))) return cell;
        }
        for (Cell cell : cells) {
            if (cell.getWidget() instanceof Table) {
                Cell found = ((Table) cell.getWidget()).getCell(name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Index of the row at table-local y; 0 above the first row, the row count below the last. */
    public int getRow(float y) {
        validate();
        for (int i = 0; i < rowHeights.length; i++)
            if (y >= rowTops[i + 1]) return i;
        return rowHeights.length;
    }

    @Override
    public void clear() {
        super.clear();
        cells.clear();
        registered.clear();
        row = column = 0;
        invalidate();
    }

    public void invalidate() {
        needsLayout = true;
    }

    public void invalidateHierarchy() {
        for (Actor actor = this; actor != null; actor = actor.parent)
            if (actor instanceof Table) ((Table) actor).invalidate();
    }

    public Table align(int align) {
        this.align = align;
        invalidate();
        return this;
    }

    public Table top() {
        return align((align | Cell.TOP) & ~Cell.BOTTOM);
    }

    public Table padTop(float pad) {
        padTop = pad;
        invalidate();
        return this;
    }

    public Table padBottom(float pad) {
        padBottom = pad;
        invalidate();
        return this;
    }

    public Table padRight(float pad) {
        padRight = pad;
        invalidate();
        return this;
    }

    public Table size(int width, int height) {
        this.width = width;
        this.height = height;
        invalidate();
        return this;
    }

    public void setBackground(NinePatch background) {
        this.background = background;
        invalidate();
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void click(float x, float y) {
        if (clickListener != null) clickListener.click(this, x, y);
    }

    public float getPrefWidth() {
        measure();
        return Math.max(sum(colWidths) + padLeft + padRight, patchWidth(background));
    }

    public float getPrefHeight() {
        measure();
        return Math.max(sum(rowHeights) + padTop + padBottom, patchHeight(background));
    }

    /** Lays out when invalidated or resized; an unsized table with cells takes its preferred size. */
    public void validate() {
        if (!needsLayout && width == laidWidth && height == laidHeight) return;
        if (width == 0 && height == 0 && !cells.isEmpty()) {
            width = getPrefWidth();
            height = getPrefHeight();
        }
        layout();
    }

    public void layout() {
        needsLayout = false;
        laidWidth = width;
        laidHeight = height;
        measure();
        float innerWidth = width - padLeft - padRight, innerHeight = height - padTop - padBottom;
        float contentWidth = grow(colWidths, expandCols, innerWidth);
        float contentHeight = grow(rowHeights, expandRows, innerHeight);
        float[] colX = new float[colWidths.length];
        float x = padLeft + offset(align, Cell.LEFT, Cell.RIGHT, innerWidth - contentWidth);
        for (int i = 0; i < colX.length; i++) {
            colX[i] = x;
            x += colWidths[i];
        }
        rowTops = new float[rowHeights.length + 1];
        rowTops[0] = height - padTop - offset(align, Cell.TOP, Cell.BOTTOM, innerHeight - contentHeight);
        for (int i = 0; i < rowHeights.length; i++) rowTops[i + 1] = rowTops[i] - rowHeights[i];
        for (Cell cell : cells) {
            Actor widget = (Actor) cell.getWidget();
            if (widget == null || widget.parent != this) continue;
            float left = pad(cell.padLeft), top = pad(cell.padTop);
            float areaWidth = colWidths[cell.column] - left - pad(cell.padRight);
            float areaHeight = rowHeights[cell.row] - top - pad(cell.padBottom);
            float w = cell.fillX ? areaWidth : cellWidth(cell), h = cell.fillY ? areaHeight : cellHeight(cell);
            widget.x = colX[cell.column] + left + offset(cell.align, Cell.LEFT, Cell.RIGHT, areaWidth - w);
            widget.y = rowTops[cell.row] - top - h - offset(cell.align, Cell.TOP, Cell.BOTTOM, areaHeight - h);
            widget.width = w;
            widget.height = h;
        }
    }

    private void measure() {
        int rows = 0, cols = 0;
        for (Cell cell : cells) {
            rows = Math.max(rows, cell.row + 1);
            cols = Math.max(cols, cell.column + 1);
        }
        colWidths = new float[cols];
        rowHeights = new float[rows];
        expandCols = new boolean[cols];
        expandRows = new boolean[rows];
        for (Cell cell : cells) {
            Actor widget = (Actor) cell.getWidget();
            boolean placed = widget != null && widget.parent == this;
            float w = (placed ? cellWidth(cell) : 0) + pad(cell.padLeft) + pad(cell.padRight);
            float h = (placed ? cellHeight(cell) : 0) + pad(cell.padTop) + pad(cell.padBottom);
            colWidths[cell.column] = Math.max(colWidths[cell.column], w);
            rowHeights[cell.row] = Math.max(rowHeights[cell.row], h);
            expandCols[cell.column] |= cell.expandX;
            expandRows[cell.row] |= cell.expandY;
        }
    }

    /** Shares the room left over among the expanded entries; returns the resulting total. */
    private static float grow(float[] sizes, boolean[] expand, float available) {
        float total = sum(sizes);
        int count = 0;
        for (boolean e : expand) if (e) count++;
        if (count == 0 || available <= total) return total;
        // Spare room is split equally here: columns of 40 and 60, both expanded, in 200 become 90
        // and 110; TableLayout splits it by each cell's expand weight instead.
        for (int i = 0; i < sizes.length; i++) if (expand[i]) sizes[i] += (available - total) / count;
        return available;
    }

    private static float offset(int align, int startBit, int endBit, float free) {
        return (align & startBit) != 0 ? 0 : (align & endBit) != 0 ? free : free / 2;
    }

    private static float sum(float[] values) {
        float total = 0;
        for (float v : values) total += v;
        return total;
    }

    private static float pad(Float pad) {
        return pad == null ? 0 : pad;
    }

    private static float cellWidth(Cell cell) {
        float w = cell.width != null ? cell.width : cell.prefWidth != null ? cell.prefWidth : prefWidth((Actor) cell.getWidget());
        if (cell.minWidth != null) w = Math.max(w, cell.minWidth);
        if (cell.maxWidth != null) w = Math.min(w, cell.maxWidth);
        return w;
    }

    private static float cellHeight(Cell cell) {
        // Only prefHeight or the widget's own preferred height counts here, unlike cellWidth;
        // TableLayout also applies a cell's fixed, minimum and maximum heights.
        return cell.prefHeight != null ? cell.prefHeight : prefHeight((Actor) cell.getWidget());
    }

    private static float prefWidth(Actor actor) {
        if (actor instanceof Table) return ((Table) actor).getPrefWidth();
        if (actor instanceof Label) return ((Label) actor).getPrefWidth();
        if (actor instanceof FlickScrollPane) return ((FlickScrollPane) actor).getPrefWidth();
        return actor.width;
    }

    private static float prefHeight(Actor actor) {
        if (actor instanceof Table) return ((Table) actor).getPrefHeight();
        if (actor instanceof Label) return ((Label) actor).getPrefHeight();
        if (actor instanceof FlickScrollPane) return ((FlickScrollPane) actor).getPrefHeight();
        return actor.height;
    }

    /** Width of a nine-patch, 0 for none. */
    protected static float patchWidth(NinePatch patch) {
        return patch == null ? 0 : patch.getTotalWidth();
    }

    protected static float patchHeight(NinePatch patch) {
        return patch == null ? 0 : patch.getTotalHeight();
    }

    @Override
    public void act(float delta) {
        validate();
        super.act(delta);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The background nine-patch only sets a minimum size in this stub and is never drawn,
        // unlike libGDX's Table, which draws it behind the children.
        validate();
        super.draw(batch, parentAlpha);
    }

    /** Children first; the table itself is hit inside its bounds when it has a background or a click listener. */
    @Override
    public Actor hit(float x, float y) {
        validate();
        Actor hit = super.hit(x, y);
        if (hit != null) return hit;
        return (background != null || clickListener != null) && inside(x, y) ? this : null;
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        if (super.touchDown(x, y, pointer)) return true;
        return (background != null || clickListener != null) && inside(x, y);
    }

    private boolean inside(float x, float y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /** A release inside the table is a click when it holds the touch focus. */
    @Override
    public void touchUp(float x, float y, int pointer) {
        if (clickListener != null && inside(x, y)) clickListener.click(this, x, y);
    }
}
