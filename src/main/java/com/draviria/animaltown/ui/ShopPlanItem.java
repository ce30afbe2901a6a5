/*
 * Shows one resource bundle tile in the market, in one of two forms. The resource constructor
 * makes a free tile costing "FREE!", using the image of that resource's minimum "exclusive_"
 * bundle; clicking it opens an offer wall. The Plan constructor makes a paid tile whose click
 * either asks the billing manager for a store purchase or, when store purchases are disabled,
 * grants the resources at once and reports the purchase to the server. Both constructors set
 * asset, labelName and planCost before calling initialize, which lays out the tile from them.
 * activeResource is non-null only in the free form and selects the click path.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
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
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.sale.SaleItem;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class ShopPlanItem extends VerticalContainer implements IClickListener{
	GameAssetManager.TextureAsset asset;
	private static final String TAPJOY_SUFFIX = "tapjoy";
	private static final String origin = JamPopup.JamPopupSource.MARKET.getName();
	private DbResource.Resource activeResource = null;
	private static String SHOP_RESOURCE_BUY_BUTTON="shopresourcebuybutton";
	private final String[] labelPrefix = {"STACK OF", "PILE OF", "POT OF", "BOX OF", "CRATE OF", "CHEST OF"};
	Plan plan;
	PlanItem item;
	String labelName;
	String planCost;
	Label heading;
	public ShopPlanItem(UiAsset backgroundAsset, DbResource.Resource resource) {
		super(backgroundAsset, WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(TAPJOY_SUFFIX));
		this.activeResource = resource;
		Plan minPlan = AssetHelper.getMinimumBundle("exclusive_"+Utility.toLowerCase(resource.name()));
		// The fallback image name uses the preceding plan id, e.g. plan 3 loads "plan-3" with
		// "plan-2" as default.
		String defaultAsset = "plan-"+(minPlan.id-1);
		asset  = PackedAsset.get("resources_shop", "plan-"+minPlan.id, defaultAsset, 256, 256);
		labelName = "EARN " + Utility.toUpperCase(resource.getName());
		planCost = "FREE!";
		initialize();
	}
	
	public ShopPlanItem(UiAsset backgroundAsset, Plan plan) {
		super(backgroundAsset,WidgetId.RESOURCE_PLAN_ITEM_PANEL.setSuffix(plan.id + ""));
		this.plan = plan;
		// Only the first plan item is shown and bought.
		this.item = (PlanItem) plan.getPlanItems().toArray()[0];
		String defaultAsset = "plan-"+(plan.id-1);
		asset = PackedAsset.get("resources_shop", "plan-"+plan.id, defaultAsset, 256, 256);
		// Prefixes cycle every six plan ids: id 1 and id 7 give "STACK OF", id 8 gives "PILE OF".
		labelName = labelPrefix[(plan.id-1)%6] + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName());
		// Formats the original cost to two decimals, e.g. 4.99 becomes "$4.99".
		planCost = String.format("$%.2f", plan.getOriginalCost());
		initialize();
	}
	
	private void initialize() {
		TextureAssetImage itemBg = new TextureAssetImage(asset);
		itemBg.x = 8;
		itemBg.y = -12;
		this.addActor(itemBg);
		this.unSetRequiredImage(itemBg);
		heading = new Label(labelName, KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
		// Only the free form sets planCost to this literal. There item is null, so just the
		// heading is shown and the branches below, which read item, serve paid plans.
		if(planCost=="FREE!"){
			this.add(heading).expand().top().padTop(3);
		} else if(item != null && SaleSystem.isResourceSaleOn() && item.salePercentage > 0) {
			this.add(heading).padTop(3);
			Group resourceCount = new Group();
			TextureAssetImage crossMark = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);
			crossMark.scaleY = 0.6f;
			crossMark.scaleX = 0.6f;
			Label originalCountLabel = new Label(item.getOriginalQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			resourceCount.width = originalCountLabel.width;
			// The group is as tall as the cross mark at its 0.6 scale, so the row gets that height
			// in the table.
			resourceCount.height = UiAsset.SALE_CROSS_MARK.getHeight() * 0.6f;
			resourceCount.addActor(originalCountLabel);
			resourceCount.addActor(crossMark);
			this.add(resourceCount).center().padTop(-2);
			Label saleCountLabel = new Label(item.getQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
			this.add(saleCountLabel).expand().top().padTop(-3);
		} else {
			this.add(heading).padTop(3);
			Label resourceCount = new Label(item.getQuantity() + " " + Utility.toUpperCase(this.item.getDBResource().getResource().getName()), KiwiGame.getSkin().getStyle(LabelStyleName.PLAN_ITEM_TITLE));
			this.add(resourceCount).expand().top();
		}
		Cell<Button> buyButton = this.addTextButton(UiAsset.RESOURCE_BUY_BUTTON, WidgetId.RESOURCE_BUY_BUTTON, planCost, KiwiGame.getSkin().getStyle(SHOP_RESOURCE_BUY_BUTTON, TextButton.TextButtonStyle.class)).bottom().padBottom(40).padRight(17);
		// Pads the button's first inner cell so its text sits 5 pixels higher.
		buyButton.getWidget().getCells().get(0).padBottom(5);
		if (SaleSystem.isResourceSaleOn() && item != null && item.salePercentage > 0) {
			// The label reads "MORE" because a resource sale adds quantity rather than cutting the
			// price.
			Group saleIconGroup = SaleItem.getIconSaleGroup(item.salePercentage, "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15f);
			saleIconGroup.x = 28;
			saleIconGroup.y = UiAsset.SALE_ICON.getHeight() + 20;
			this.addActor(saleIconGroup);
		}
		// The great-value badge appears only on the 19.99 plan and only while no sale bonus is
		// shown for it.
		if (plan != null && plan.getOriginalCost() == 19.99 &&(!SaleSystem.isResourceSaleOn() ||  item.salePercentage <= 0)) {
			TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
			greatValue.x = 10;
			greatValue.y = 55;
			this.addActor(greatValue);
		}
		this.setListener(this);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		if(activeResource!=null){
			earnFree();
		}else{
			purchaseResource(widgetId);
		}
	}
	
	private void earnFree(){
		// The offer-wall payload is the market origin name followed by "|||".
		String devPayLoad = origin + "|||";
		KiwiGame.tapjoyInstance.displayTapjoyOfferWall(activeResource, devPayLoad);
	}
	
	public void purchaseResource(WidgetId widgetId){
		
		DbResource.Resource resource = ((PlanItem)plan.getPlanItems().toArray()[0]).getDBResource().getResource();
		int quantity = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
		// The difference map holds only the bought resource and quantity and is sent with the
		// server action below.
		Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
		resourcesDifference.put(resource, quantity);
		// A store request needs both a billing manager and enabled purchases; with purchases
		// enabled but no manager, the click does nothing.
		if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, origin + ",,,");
		}
		// Without store purchases the plan is granted directly.
		if(!Config.MARKET_PURCHASE_ENABLED){
			// The local count is raised first, so the resource bar refreshed after the server call
			// already shows the grant.
			User.updateResourceCount(resource, quantity);
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, "", origin, null, null, null, resourcesDifference, true);
			KiwiGame.uiStage.updateResources();
		}
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void focus() {
		
	}
}
