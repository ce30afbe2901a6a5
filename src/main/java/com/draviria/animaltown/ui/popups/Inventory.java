package com.draviria.animaltown.ui.popups;

/**
 * The older inventory entry point (FixedStage.initializeInventory): the combined inventory opened
 * on its storage tab.
 */
public class Inventory extends InventoryCombinedPopup {

    public Inventory() {
        super(false);
    }
}
