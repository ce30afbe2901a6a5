package com.draviria.animaltown.ui.common;

/**
 * Owner of a GameScrollPane, asked to fill the pane's items table.
 */
public interface ScrollTable {
    void initializeItemsTable(Object tableOrKey);
}
