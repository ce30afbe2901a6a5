/*
 * Shows one resource requirement of an asset state cost in a popup, comparing the player's stock
 * with the required amount and pricing any shortfall in gold. The constructor fills the inherited
 * fields before initializeViews, so that call must stay last.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

public class RequiredResourceTile extends RequiredItemTile {
    public AssetStateCost assetStateCost;

    public RequiredResourceTile(AssetStateCost assetStateCost, PopUp popUp, PlaceableActor actor, JamPopup.JamPopupSource jamPopupSource) {

        super(popUp, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
        DbResource.Resource resource = assetStateCost.getResource();
        this.requiredQuantity = assetStateCost.quantity;
        this.textureAsset = resource.getInventoryTextureAsset();
        this.currentQuantity = User.getResourceCount(resource);
        // Only a shortfall is priced. With 10 required, 4 owned and an exchange rate of 2.5, the
        // skip cost is ceil(6 * 2.5) = 15 gold, and rounding up means a fractional price never
        // undercharges.
        if(requiredQuantity > currentQuantity) {
            this.skipCost = (int) Math.ceil((requiredQuantity - currentQuantity) * resource.getGoldExchangeRate());
        }
        this.backDescription = resource.getName();
        this.frontDescription = resource.getName();
        this.assetStateCost = assetStateCost;
        initializeViews();
    }

    @Override
    public void updateResourcesOnPurchase() {
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        resourcesDifference.put(DbResource.Resource.GOLD, -skipCost);
        // Adds exactly the missing amount so the player ends with the required quantity, and syncs
        // the tile's own count without rereading the user.
        if(requiredQuantity > currentQuantity) {
            resourcesDifference.put(assetStateCost.getResource(),requiredQuantity - currentQuantity);
            currentQuantity = requiredQuantity;
        }
        User.updateResourceCount(resourcesDifference);
    }

    @Override
    public void addResourceCost(Map<DbResource.Resource, Integer> resourceCostMap) {
        DbResource.Resource resource = assetStateCost.getResource();
        if(resourceCostMap.containsKey(resource)){
            // Costs are stored as negatives so several tiles can sum into one map: an existing
            // entry of -5 plus a requirement of 3 becomes -8.
            resourceCostMap.put(resource, resourceCostMap.get(resource) + getRequiredQuantity()*-1);
        } else {
            resourceCostMap.put(resource, getRequiredQuantity()*-1);
        }
    }
}
