/*
 * Builds a required-item tile for one collectable of an asset state. The constructor reads the
 * needed quantity and the user's current count, prices any shortfall in gold from the cheapest
 * bundle plan, then lays the tile out through the base class. A purchase through the base class's
 * flow takes the gold and grants the missing units. When the popup starts the activity,
 * addCollectableCost adds this tile's need to a shared map.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

/**
 * Tile for one collectable an asset state needs. Like the inventory slot, a collectable is priced
 * in gold by the smallest plan named after its id; with no such plan it cannot be bought.
 */
public class RequiredCollectableTile extends RequiredItemTile {
    private final Collectable collectable;

    public RequiredCollectableTile(AssetStateCollectable assetStateCollectable, PopUp popUp, PlaceableActor actor, JamPopup.JamPopupSource source) {
        super(popUp, actor, source);
        collectable = assetStateCollectable.getCollectable();
        requiredQuantity = assetStateCollectable.quantity;
        currentQuantity = User.getCollectableCount(collectable.id);
        textureAsset = collectable.getDooberTextureAsset();
        // skipCost keeps its default of 0 when the user already has enough. For example, need 5
        // and have 2 with a plan of 10 units for 25 gold gives ceil(2.5) = 3 per unit, so the skip
        // cost is 3 * 3 = 9 gold.
        if (requiredQuantity > currentQuantity) skipCost = (requiredQuantity - currentQuantity) * getGoldPrice(collectable);
        backDescription = frontDescription = collectable.name;
        name = WidgetId.REQUIRED_COLLECTABLE_TILE.getName();
        // Must come last, because initializeViews reads every field set above to build the label
        // and the buy button.
        initializeViews();
    }

    /** Gold for one unit, rounded up; 0 when no plan sells it. */
    private static int getGoldPrice(Collectable collectable) {
        Plan plan = AssetHelper.getMinimumBundle(collectable.id);
        // Covers a missing plan, an empty item list and a zero or negative quantity, which would
        // otherwise reach the division below.
        if (plan == null || plan.getPlanItems().isEmpty() || plan.getPlanItems().get(0).quantity <= 0) return 0;
        // The first plan item's quantity is divided into the plan's gold cost and rounded up, so a
        // single unit never costs less than the bundle's average.
        return (int) Math.ceil((double) plan.getCostGold() / plan.getPlanItems().get(0).quantity);
    }

    @Override
    public void updateResourcesOnPurchase() {
        Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
        difference.put(DbResource.Resource.GOLD, -skipCost);
        User.updateResourceCount(difference);
        // Grants exactly the shortfall. Setting currentQuantity afterwards makes the tile show as
        // full, and onPurchase's guard then blocks a second purchase.
        collectable.addToUserGameItem(requiredQuantity - currentQuantity, null, null, Boolean.TRUE);
        currentQuantity = requiredQuantity;
    }

    @Override
    public void addCollectableCost(Map<Collectable, Integer> collectableCostMap) {
        Integer cost = collectableCostMap.get(collectable);
        // Adds to any existing entry, so several tiles for the same collectable accumulate; an
        // absent key counts as 0.
        collectableCostMap.put(collectable, (cost == null ? 0 : cost) + requiredQuantity);
    }
}
