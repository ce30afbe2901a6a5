/*
 * Fills the inherited RequiredItemTile fields for one required item, from the collectable or the
 * resource table, works out the gold skip cost of any shortfall and then builds the views.
 * onBuyGold goes to the inherited onPurchase, and updateResourcesOnPurchase charges skipCost in
 * gold, gives the missing count and marks the requirement met.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

/**
 * One required item of a craftitem in CraftPopup. A shortfall is bought with gold: a resource at
 * its gold exchange rate, a collectable at the price of the smallest plan named after it.
 */
public class CraftitemTileUI extends RequiredItemTile {

    public IGameItem requiredItem;

    public CraftitemTileUI(Craftitem craftitem, String requiredItemId, CraftPopup popup, String name) {
        super(popup, popup.craftActor, JamPopup.JamPopupSource.CRAFT_ASSET);
        this.name = name;
        requiredQuantity = craftitem.getQuantity(requiredItemId);
        double goldPrice = 0;
        // Any id that is not a collectable is read as a resource id.
        if (Collectable.isCollectable(requiredItemId)) {
            Collectable collectable = Collectable.findById(requiredItemId);
            requiredItem = collectable;
            currentQuantity = User.getCollectableCount(collectable.id);
            textureAsset = collectable.getDooberTextureAsset();
            frontDescription = collectable.name;
            Plan plan = AssetHelper.getMinimumBundle(collectable.id);
            // Price per unit is the plan's gold cost over its first item's quantity: 30 gold for 4
            // gives 7.5. Without a usable plan the price stays 0, so the shortfall costs nothing.
            if (plan != null && !plan.getPlanItems().isEmpty() && plan.getPlanItems().get(0).quantity > 0) {
                goldPrice = (double) plan.getCostGold() / plan.getPlanItems().get(0).quantity;
            }
        } else {
            DbResource dbResource = DbResource.findById(requiredItemId);
            DbResource.Resource resource = dbResource.getResource();
            requiredItem = dbResource;
            currentQuantity = User.getResourceCount(resource);
            textureAsset = resource.getInventoryTextureAsset();
            frontDescription = resource.getName();
            goldPrice = resource.getGoldExchangeRate();
        }
        if (requiredQuantity > currentQuantity) {
            // Rounded up: a shortfall of 3 at 7.5 gold costs 23. With no shortfall skipCost is
            // left as it was.
            skipCost = (int) Math.ceil((requiredQuantity - currentQuantity) * goldPrice);
        }
        backDescription = frontDescription;
        initializeViews();
    }

    public void onBuyGold() {
        onPurchase();
    }

    @Override
    public void updateResourcesOnPurchase() {
        // Gold and the granted item go into one difference map, applied once by
        // updateResourceCount; a collectable is credited by the item itself and, with TRUE, told
        // to the server.
        Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
        difference.put(DbResource.Resource.GOLD, -skipCost);
        requiredItem.addToUserGameItem(requiredQuantity - currentQuantity, difference, null, Boolean.TRUE);
        User.updateResourceCount(difference);
        currentQuantity = requiredQuantity;
    }
}
