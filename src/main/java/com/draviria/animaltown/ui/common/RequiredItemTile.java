/*
 * Abstract base for one popup row showing a required item. Subclasses provide the quantities,
 * cost, texture and description, and initializeViews rebuilds the row from those fields whenever
 * it is called. A click on the gold button goes through click to onPurchase. That method either
 * opens the JamPopup for more gold, or calls the subclass's updateResourcesOnPurchase, zeroes the
 * cost, redraws the row and asks the owning popup to recheck its main button. addResourceCost and
 * addCollectableCost do nothing here; subclasses override them to report what the item uses up.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

/**
 * One required item of a popup: its icon, name and have/need count, and while short a gold button
 * that buys the shortfall for skipCost. Subclasses fill the fields and call initializeViews().
 */
public abstract class RequiredItemTile extends Container implements IClickListener {
    protected int requiredQuantity;
    protected int currentQuantity;
    protected int skipCost;
    protected GameAssetManager.TextureAsset textureAsset;
    protected String backDescription;
    protected String frontDescription;
    protected final PopUp popUp;
    protected final PlaceableActor actor;
    protected final JamPopup.JamPopupSource source;

    public RequiredItemTile(PopUp popUp, PlaceableActor actor, JamPopup.JamPopupSource source) {
        this.popUp = popUp;
        this.actor = actor;
        this.source = source;
        // The tile is its own click listener, so its gold button reaches click below.
        setListener(this);
    }

    protected void initializeViews() {
        // Dropping the old children lets a second call after a purchase redraw the row instead of
        // appending to it.
        clear();
        if (textureAsset != null) add(new TextureAssetImage(textureAsset)).padRight(10);
        addLabel(frontDescription + "\n" + currentQuantity + "/" + requiredQuantity,
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN)).expandX().left();
        // No button appears when nothing is missing or there is no price, for example a
        // collectable that no plan sells.
        if (requiredQuantity > currentQuantity && skipCost > 0) {
            addTextButton(UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, WidgetId.GOLD_BUY_BUTTON, "" + skipCost,
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL)).padLeft(10);
        }
    }

    public int getSkipCost() {
        return skipCost;
    }

    public int getRequiredQuantity() {
        return requiredQuantity;
    }

    public int getCurrentQuantity() {
        return currentQuantity;
    }

    /** Buys the shortfall with gold, or offers gold through the JamPopup when there is too little. */
    public void onPurchase() {
        // Also stops a second click after a purchase, since skipCost has been set to 0 by then.
        if (requiredQuantity <= currentQuantity || skipCost <= 0) return;
        if (User.getResourceCount(DbResource.Resource.GOLD) < skipCost) {
            // No gold is taken on this path, and the tile stays as it was.
            JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, skipCost, source, "", "");
            return;
        }
        updateResourcesOnPurchase();
        // Zeroing skipCost before redrawing keeps initializeViews from showing the buy button
        // again.
        skipCost = 0;
        initializeViews();
        // Lets the owning popup recompute whether every item is now present.
        popUp.checkAndToggleMainButton();
    }

    public abstract void updateResourcesOnPurchase();

    /**
     * Adds nothing by default; a subclass that uses up resources overrides this.
     */
    public void addResourceCost(Map<DbResource.Resource, Integer> resourceCostMap) {
    }

    /**
     * Adds nothing by default; RequiredCollectableTile overrides this to add its required
     * quantity.
     */
    public void addCollectableCost(Map<Collectable, Integer> collectableCostMap) {
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.GOLD_BUY_BUTTON) onPurchase();
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
