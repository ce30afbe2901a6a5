/*
 * Popup for buying extra inventory slots with a resource, reusing the three plan options of
 * ReFillPopup. The constructor relabels those options from the first three refill plans.
 * checkAndPurchase deducts the plan's cost, sends a COLLECTABLE_UPDATE for "inventorycollectable",
 * updates the local collectable count and resources, refreshes the inventory view and closes. When
 * the balance is too low it shows a JamPopup instead. show is the usual entry point.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class InventoryBuyPopup extends ReFillPopup implements IClickListener {

    /**
     * Can be null, in which case a purchase refreshes no inventory view.
     */
    private InventoryCombinedPopup inventoryView = null;

    public InventoryBuyPopup(DbResource.Resource activeResource, JamPopup.JamPopupSource jamPopupSource, UiText title, String idPrefix, InventoryCombinedPopup _inventoryView) {
        super(activeResource, jamPopupSource, null, title, idPrefix, WidgetId.INVENTORY_BUY_POPUP);
        subTitle.setText("Would you like to get some more?");
        inventoryView = _inventoryView;
        // Expects refillPlans to hold at least three plans, each with at least one plan item.
        // Otherwise get throws IndexOutOfBoundsException.
        resetPurchaseText();
        setTapjoyListeners(this);
    }

    public void resetPurchaseText(){
        // Each label takes the quantity of its plan's first item. For example, a plan item with
        // quantity 5 reads "Buy 5 Inventory Slots".
        int quantity = refillPlans.get(0).getPlanItems().get(0).getQuantity();
        Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_THICK_BROWN);
        String optionText = "Buy " + quantity + " Inventory Slots";
        buyOptionLabel1.setStyle(style);
        buyOptionLabel2.setStyle(style);
        buyOptionLabel3.setStyle(style);

        buyOptionLabel1.setText(optionText);
        quantity = refillPlans.get(1).getPlanItems().get(0).getQuantity();
        optionText = "Buy " + quantity + " Inventory Slots";
        buyOptionLabel2.setText(optionText);
        quantity = refillPlans.get(2).getPlanItems().get(0).getQuantity();
        optionText = "Buy " + quantity + " Inventory Slots";
        buyOptionLabel3.setText(optionText);
    }

    @Override
    public void checkAndPurchase(Plan selectedPlan) {
        if (selectedPlan == null) {
            return;
        }
        DbResource.Resource res = getActiveResource();
        Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
        // The cost comes from getCostGold and is compared with the count of the active resource.
        int value = selectedPlan.getCostGold();
        int buySlotCount = selectedPlan.getPlanItems().get(0).getQuantity();
        // A balance equal to the cost is enough: 10 owned against a cost of 10 buys the slots.
        if (User.getResourceCount(res) >= value) {
            resourcesDifference.put(res, 0 - value);
            User.getCollectables();
            // The new total is the current count plus the bought quantity. For example, 20 slots
            // plus 5 sends 25 to the server, and the same 25 is stored locally.
            int newSlotCount = User.getCollectableCount("inventorycollectable") + buySlotCount;
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", buySlotCount, newSlotCount, resourcesDifference, true, null, null);
            User.getCollectables().put("inventorycollectable", newSlotCount);
            User.updateResourceCount(resourcesDifference);
            if( inventoryView != null ){
                inventoryView.refreshInventoryView();
            }
            Shop.updateResources(InventoryCombinedPopup.resourceBar);
            stash(false);

        } else {
            // Not enough of the resource, so the shortage popup opens with the cost.
            JamPopup.show(null, res, value, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, "", "");
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // After the parent handles the close, the inventory popup's resource bar is updated to
            // show the current balance.
            case CLOSE_BUTTON:
                super.click(widgetId);
                InventoryCombinedPopup.updateResourcesBar();
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    /**
     * Always returns true once the popup is queued.
     */
    public static boolean show(DbResource.Resource activeResource, JamPopup.JamPopupSource jamPopupSource, UiText title, String idPrefix, InventoryCombinedPopup _inventoryView){
        PopupGroup.addPopUp(new InventoryBuyPopup(activeResource, jamPopupSource, title, idPrefix, _inventoryView));
        return true;
    }
}
