/*
 * Popup offered when a user asset has reached its maximum usage. It lists three recharge plans,
 * loaded by plan name, each with a text, an image and a cost button. Clicking a button compares
 * the user's count of the active resource with that plan's gold cost. If the count is enough, it
 * reports the purchase to the server, deducts the cost locally, replaces the asset's maximum
 * regenerate count with the plan quantity, resets its usage and closes. Otherwise it opens a
 * JamPopup for the shortfall.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class ReFillPopup extends JamPopup implements IClickListener {
    
    protected UserAsset userAsset;
    protected List<Plan> refillPlans =null;
    protected Label buyOptionLabel1, buyOptionLabel2, buyOptionLabel3;
    

    public ReFillPopup(DbResource.Resource activeResource, JamPopupSource source, UserAsset userAsset, UiText uitext, String planId,WidgetId widgetId){
        // A null userAsset passes a null asset to the JamPopup constructor.
        super(activeResource,source,userAsset==null?null: userAsset.getAsset(), widgetId);
        this.userAsset  = userAsset;
        titleLabel = initTitleAndCloseContainer(uitext.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_24_CUSTOM_BROWN);
        subTitle.setText("You have reached the maximum usage");
        // All three purchase option containers share one widget id. Each row's button carries its
        // own id, which click uses to tell the rows apart.
        initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
        setTapjoyListeners(this);
        addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, 25, 33);
        // The rows are built inside the constructor, so planId must name at least three plans,
        // each with at least one plan item. With fewer, list access throws
        // IndexOutOfBoundsException.
        showRefillPopup(activeResource,planId);
    }
    public void showRefillPopup(DbResource.Resource activeResource,String planName) {
        refillPlans = AssetHelper.getPlansWithName(planName);
        Label.LabelStyle style1 = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_CUSTOM_BROWN);

        // The resource name comes from the first plan's first item id plus "s" and is reused for
        // all three rows. For example, item id "axe" with quantity 10 gives "Recharge 10 axes".
        String refillResname = refillPlans.get(0).getPlanItems().get(0).itemId + "s";
        int quantity =  refillPlans.get(0).getPlanItems().get(0).getQuantity();
        int cost =  refillPlans.get(0).getCostGold();
        String optionText = "Recharge " + quantity + " " + refillResname;

        buyOptionLabel1 = addOptionText(purchaseOptionTapJoy1,style1, optionText, 110, 35);
        // The image is looked up in the "inventory" pack under "plan-" followed by the plan's id.
        GameAssetManager.TextureAsset refillImage1 = PackedAsset.get("inventory","plan-"+refillPlans.get(0).id);
        TextureAssetImage image1 = new TextureAssetImage(refillImage1);
        image1.x=10;
        image1.y=20;
        purchaseOptionTapJoy1.addActor(image1);
        // Button id REFILL_OPTION_BUTTON_ONE maps back to refillPlans index 0 in click. TWO and
        // THREE map to indexes 1 and 2.
        VerticalButtonView option1Button = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, ""+cost, this, skin, WidgetId.REFILL_OPTION_BUTTON_ONE);

        purchaseOptionTapJoy1.add(option1Button).padLeft(310).padTop(20);


        quantity =  refillPlans.get(1).getPlanItems().get(0).getQuantity();
        cost =  refillPlans.get(1).getCostGold();
        optionText = "Recharge " + quantity + " " + refillResname;
        buyOptionLabel2 = addOptionText(purchaseOptionTapJoy2,style1, optionText, 110, 35);
        GameAssetManager.TextureAsset refillImage2 = PackedAsset.get("inventory","plan-"+refillPlans.get(1).id);
        TextureAssetImage image2 = new TextureAssetImage(refillImage2);
        image2.x=10;
        image2.y=20;
        purchaseOptionTapJoy2.addActor(image2);
        VerticalButtonView option2Button = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, ""+cost, this, skin, WidgetId.REFILL_OPTION_BUTTON_TWO);

        purchaseOptionTapJoy2.add(option2Button).padLeft(310).padTop(20);

        quantity =  refillPlans.get(2).getPlanItems().get(0).getQuantity();
        cost =  refillPlans.get(2).getCostGold();
        optionText = "Recharge " + quantity + " " + refillResname;
        buyOptionLabel3 = addOptionText(purchaseOptionTapJoy3,style1, optionText, 110, 35);
        GameAssetManager.TextureAsset refillImage3 = PackedAsset.get("inventory","plan-"+refillPlans.get(2).id);
        TextureAssetImage image3 = new TextureAssetImage(refillImage3);
        image3.x=10;
        image3.y=20;
        purchaseOptionTapJoy3.addActor(image3);
        VerticalButtonView option3Button = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, ""+cost, this, skin, WidgetId.REFILL_OPTION_BUTTON_THREE);

        purchaseOptionTapJoy3.add(option3Button).padLeft(310).padTop(20);


    }
    /**
     * Always returns true once the popup has been added.
     */
    public static boolean show(DbResource.Resource activeResource,JamPopupSource source, UserAsset userAsset, UiText title, String planName) {
        PopupGroup.addPopUp(new ReFillPopup(activeResource, source,userAsset, title, planName,WidgetId.REFILL_POPUP));
        return true;
    }

    public enum ReFillPopupAction {
        CANCEL,REFILLOPTION;

        /**
         * Returns the constant's name passed through Utility.toLowerCase.
         */
        public String getName() {
            return Utility.toLowerCase(this.toString());
        }
    }

    public void click(WidgetId widgetId) {
        String assetId = null;
        if(activeAsset != null)
        assetId= activeAsset.id;
        ReFillPopupAction action = ReFillPopupAction.CANCEL;

        // While refillPlans is null, every click, including the close button, is only logged.
        if(refillPlans == null) {
            EventLogger.KIWI_GAME.debug("RefillPlans is null!");
        } else {
            switch (widgetId) {
                case REFILL_OPTION_BUTTON_ONE: {
                    Plan selectedPlan = refillPlans.get(0);
                    checkAndPurchase(selectedPlan);
                    break;
                }
                case REFILL_OPTION_BUTTON_TWO: {
                    Plan selectedPlan = refillPlans.get(1);
                    checkAndPurchase(selectedPlan);
                    break;
                }
                case REFILL_OPTION_BUTTON_THREE: {

                    Plan selectedPlan = refillPlans.get(2);
                    checkAndPurchase(selectedPlan);
                    break;

                }
                // Close stashes with true, whereas a completed purchase stashes with false. If the
                // game stage has a context-selected actor, its purchase mode is also stopped.
                case CLOSE_BUTTON:{
                    stash(true);
                    action = ReFillPopupAction.CANCEL;
                    if(KiwiGame.gameStage.contextSelectedActor!=null) KiwiGame.gameStage.stopPurchaseMode();
                }
            }

        }
    }
    /**
     * A null plan is ignored. The cost is compared with the count of the active resource, not with
     * gold as such.
     */
    public void checkAndPurchase(Plan selectedPlan) {
        if (selectedPlan != null) {
            DbResource.Resource res = getActiveResource();
            Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
            int value = selectedPlan.getCostGold();
            // Example: cost 20 with 25 owned records a difference of -20, sends it to the server
            // and then lowers the local count to 5. With 15 owned, the JamPopup path opens for a
            // cost of 20.
            if (User.getResourceCount(res) >= value) {
                resourcesDifference.put(res, 0 - value);
                // The server action is sent with the same difference map before the local resource
                // counts are updated.
                ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, selectedPlan, source, userAsset, resourcesDifference);
                User.updateResourceCount(resourcesDifference);
                // The plan quantity replaces the maximum rather than adding to it. Usage resets to
                // 0, and the asset's actor display is updated to the new maximum.
                userAsset.maxRegenerateCount = selectedPlan.getPlanItems().get(0).getQuantity();
                userAsset.regenerateCount = 0;
                userAsset.getAssociatedActor().activityStatus.setRegenerateCount(userAsset.maxRegenerateCount);
                stash(false);

            } else {
                // Passes the full plan cost, not the missing amount. The source is fixed to
                // AXE_GENERATOR regardless of this popup's own source.
                JamPopup.show(getActiveAsset(), res, value, JamPopupSource.AXE_GENERATOR,"","");
            }
        }
    }
}
