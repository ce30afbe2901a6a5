package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;

import java.util.List;

/**
 * A scroll pane over a row of items itemWidth wide. Items that are LazyLoaders build their content
 * once any part of their slot is in view, checked on each act and on request.
 */
public class GameScrollPane<T> extends FlickScrollPane {
    private final int itemWidth;

    /** The owner fills the items table itself; the pane only needs the item width. */
    public GameScrollPane(Actor widget, ScrollTable owner, int itemWidth) {
        super(widget);
        this.itemWidth = itemWidth;
    }

    public void refreshActiveAssets(float scrollX) {
        if (!(getWidget() instanceof Table) || itemWidth <= 0) return;
        List<Cell> cells = ((Table) getWidget()).getCells();
        float viewWidth = width > 0 ? width : Float.MAX_VALUE;
        for (int i = 0; i < cells.size(); i++) {
            Object item = cells.get(i).getWidget();
            if (item instanceof LazyLoader && (i + 1) * itemWidth > scrollX && i * itemWidth < scrollX + viewWidth)
                ((LazyLoader) item).lazyInitialize();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        refreshActiveAssets(getScrollX());
    }
}
