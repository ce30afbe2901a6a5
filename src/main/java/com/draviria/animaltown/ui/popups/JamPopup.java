/*
 * Shows a popup when the user lacks a resource and offers three ways to get more: an offer wall,
 * buying a plan bundle, or opening the resource shop. The static show methods work out the
 * shortfall, showPopup picks a plan from the resource's exclusive plan list, and the full
 * constructor builds the title row and three option containers, then fills them through
 * showMinimumBundlePlan. Every click goes to click, which stashes the popup, runs the chosen
 * action and then logs an event with the source, asset id, quest id and activity id.
 * purchaseResource either asks the billing manager for a purchase or, when market purchases are
 * off, credits the resource directly and reports it to the server.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JamPopup extends PopUp implements IClickListener {
	/**
	 * The three option rows, filled in order by showMinimumBundlePlan: offer wall, bundle
	 * purchase, resource shop.
	 */
	protected Container purchaseOptionTapJoy1;
	protected Container purchaseOptionTapJoy2;
	protected Container purchaseOptionTapJoy3;
	Cell<Label> optionText1;
	Cell<Label> optionText2;
	Cell<Label> optionText3;

	Button closeButton;
	Plan minBundlePlan;
	Label titleLabel;
	/**
	 * In the full constructor this holds the location resource; click uses it for the offer wall
	 * and the shop, and purchaseResource uses it as the key it credits.
	 */
	private Resource resource = null;

	//These additional fields are used for logging events
	protected String questId = "";
	protected String activityId = "";
	protected String source = JamPopupSource.OTHERS.getName();

	protected Container titleAndCloseTable = null;
	protected Label subTitle = null;
	protected VerticalContainer purchaseOptions;

	Cell<Button> tapJoyButton = null;
	Cell<Button> bestValueButton = null;
	Cell<Button> marketButton = null;

	protected Asset activeAsset;

	/**
	 * Only stores fields and does not convert the resource to its location resource; titleLabel
	 * and the option containers stay null, and showMinimumBundlePlan and setTapjoyListeners
	 * dereference them.
	 */
	public JamPopup(Resource resource,JamPopupSource source, Asset activeAsset, WidgetId widgetId) {
		super(UiAsset.BACKGROUND_LARGE, widgetId);
		this.resource = resource;
		this.activeAsset = activeAsset;
		this.source = source.getName();
	}

	public JamPopup(Resource resource, JamPopupSource source, Plan plan, Asset activeAsset, String questId, String activityId) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.JAM_POPUP);
		// Must be set before initTitleAndCloseContainer, which reads resource to choose the
		// subtitle.
		this.resource = resource.getLocationResource();

		//Preserving the 'Asset' from which the popup has been opened.
		this.activeAsset = activeAsset;
		this.questId = questId;
		this.activityId = activityId;
		this.source = source.getName();

		minBundlePlan = plan;
		//The text in the heading is overridden later on in showMinimumBundlePlan.
		titleLabel = initTitleAndCloseContainer(UiText.SPEEDUP_POPUP_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.JAM_POPUP_TITLE);
		// All three containers share one widget id; clicks are told apart by the button ids set in
		// showMinimumBundlePlan.
		initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER,WidgetId.JAMPOPUP_TAPJOY_CONTAINER,WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
		addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, 15, 33);
		// Runs last because it fills titleLabel and the containers created just above.
		showMinimumBundlePlan(resource, plan);
	}

	/**
	 * Builds a row with a centred title, an absolutely placed subtitle and a right-aligned close
	 * button, adds the row to the popup and returns the title label so its text can be replaced
	 * later.
	 */
	protected Label initTitleAndCloseContainer(String labelText, UiAsset closeButton, UiAsset closeButtonHover,LabelStyleName labelStyleName) {
		//Heading and close button container
		titleAndCloseTable = new Container();
		titleAndCloseTable.setListener(this);
		Cell<Label> titleLabelCell = titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();

		// The plural name is lowercased before comparing, so any casing of silver gets the
		// crop-planting subtitle; every other resource gets the generic line at a different x.
		if(Utility.toLowerCase(resource.getCamelNamePlural()).equals("silver")){
			subTitle = new Label("Earn more by planting crops or from these sources.",KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
			subTitle.x = 190;
			subTitle.y = -10;
		}
		else {
			subTitle = new Label("Would you like to get some more?",KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
			subTitle.x = 220;
			subTitle.y = -10;
		}

		titleAndCloseTable.addActor(subTitle);

		Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButtonHover, WidgetId.CLOSE_BUTTON);
		closeButtonCell.right().padRight(25).padTop(15);
		// The title's left pad is the close button width plus 20, so a 60-pixel button pads the
		// title by 80.
		int x = closeButton.getWidth() + 20;
		titleLabelCell.padLeft(x);
		add(titleAndCloseTable).expand().fillX().top();
		return titleLabelCell.getWidget();
	}

	public void initPurchaseOptionContainers(WidgetId optionWidgetId1,WidgetId optionWidgetId2,WidgetId optionWidgetId3) {
		// Stacks the three rows vertically on a brown window anchored to the popup's bottom right.
		purchaseOptions = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
		//One container per purchase option, stacked vertically
		purchaseOptionTapJoy1 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, optionWidgetId1);
		purchaseOptionTapJoy2 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, optionWidgetId2);
		purchaseOptionTapJoy3 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, optionWidgetId3);
		purchaseOptions.add(purchaseOptionTapJoy1).center().expandY().padTop(8);
		purchaseOptions.add(purchaseOptionTapJoy2).center().expandX();
		purchaseOptions.add(purchaseOptionTapJoy3).center().expandY().padBottom(0); 
		add(purchaseOptions).right().bottom().padBottom(35).padRight(33);
		}

	/**
	 * Places the label at absolute coordinates inside the container rather than in a table cell.
	 */
	public Label addOptionText(Container optionContainer, LabelStyle style, String optionText, float x, float y) {
		Label label = new Label(optionText, style);
		label.x = x;
		label.y = y;
		optionContainer.addActor(label);
		return label;
	}

	/**
	 * Clicks on the buttons inside each row reach the given popup's click method.
	 */
	public void setTapjoyListeners(PopUp popup) {
		purchaseOptionTapJoy1.setListener(popup);
		purchaseOptionTapJoy2.setListener(popup);
		purchaseOptionTapJoy3.setListener(popup);
	}

	public void addPopupActor(UiAsset asset, float x, float y) {
		TextureAssetImage image = new TextureAssetImage(asset);
		image.x = x;
		image.y = y;
		addActor(image);
	}

	/**
	 * It forms the input from the plan and fills the corresponding values for text and button text.
	 */
	public void showMinimumBundlePlan(Resource resource, Plan plan) {
		// Only the first plan item counts: its quantity becomes the bundle size shown on the
		// second row, and the plan's original cost becomes the button price.
		int minBundle = ((PlanItem)(plan.getPlanItems().toArray()[0])).getQuantity();
		double bundleCost = plan.getOriginalCost();

		//Strings for the heading and option texts
		String heading = "NOT ENOUGH " + Utility.toUpperCase(resource.getCamelNamePlural());
		String tapJoyOptionString = "Earn " + resource.getCamelNamePlural();
		String gotoMarketOptionString = resource.getCamelName()+ " Shop";


		// The offer-wall icon shows the minimum bundle for this plan's name, falling back to the
		// plan itself when none is found.
		Plan minPlan = AssetHelper.getMinimumBundle(plan.name);
		if(minPlan == null){
			minPlan = plan;
		}
		// Icons are 256-pixel squares from the packed resources_shop sheet, keyed by plan id.
		GameAssetManager.TextureAsset marketIcon = PackedAsset.get("resources_shop", "plan-"+plan.id, 256, 256);
		GameAssetManager.TextureAsset tapJoyIcon = PackedAsset.get("resources_shop", "plan-"+minPlan.id, 256, 256);

		String bestValueOptionString = minBundle+" "+resource.getCamelNamePlural();
		String bestValueOptionButtonString = Utility.getFormattedCurrency(bundleCost);

		//Popup text attributes
		titleLabel.setText(heading);
		LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT);
		//Option 1 for TapjoyContainer
		TextureAssetImage textureAssetImage = new TextureAssetImage(tapJoyIcon);
		// Scaling by 100/256 (about 0.39) draws the 256-pixel icon at 100 pixels.
		textureAssetImage.scaleX = 100f / 256;
		textureAssetImage.scaleY = 100f / 256;
		textureAssetImage.x = 10;
		textureAssetImage.y = -10;
		purchaseOptionTapJoy1.addActor(textureAssetImage);
		addOptionText(purchaseOptionTapJoy1, style, tapJoyOptionString.toUpperCase(), 110, 35);
		tapJoyButton = purchaseOptionTapJoy1.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, 
				WidgetId.JAMPOPUP_TAPJOY_OPTION, "FREE!",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(20).padBottom(13);
		((TextButton) tapJoyButton.getWidget()).getCells().get(0).padBottom(5f);

		//Option 2 for TapjoyContainer
		TextureAssetImage textureAssetImage1 = new TextureAssetImage(marketIcon);
		textureAssetImage1.scaleX = 100f / 256;
		textureAssetImage1.scaleY = 100f / 256;
		textureAssetImage1.x = 10;
		textureAssetImage1.y = -10;
		purchaseOptionTapJoy2.addActor(textureAssetImage1);
		addOptionText(purchaseOptionTapJoy2, style, bestValueOptionString.toUpperCase(), 110, 35);
		bestValueButton = purchaseOptionTapJoy2.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, 
				WidgetId.JAMPOPUP_BESTVALUE_OPTION, bestValueOptionButtonString,
				KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(20).padBottom(13);
		((TextButton) bestValueButton.getWidget()).getCells().get(0).padBottom(5f);
 		// The negative x lets the badge overhang the left edge of the bundle row.
 		TextureAssetImage greatValue = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
 		greatValue.x = -15;
 		greatValue.y = 50;
 		purchaseOptionTapJoy2.addActor(greatValue);

		//Option 3 for Market shop page
		purchaseOptionTapJoy3.addImage(UiAsset.HUD_SHOP_BUTTON).expand().left().padLeft(14);
		addOptionText(purchaseOptionTapJoy3, style, gotoMarketOptionString, 110, 35);
		marketButton = purchaseOptionTapJoy3.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, 
				WidgetId.JAMPOPUP_MARKET_OPTION, "GO!",
				KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)).expand().right().padRight(20).padBottom(13);
		((TextButton) marketButton.getWidget()).getCells().get(0).padBottom(5f);

		// Without this, clicks on the three option buttons would not reach click.
		setTapjoyListeners(this);
		}

	/**
	 * The action defaults to cancel, so an unmatched widget id is still logged as cancel; the
	 * event is logged after every branch. The bundle option purchases before stashing, while the
	 * others stash first.
	 */
	@Override
	public void click(WidgetId widgetId) 
	{
		String assetId = "";
		//Logging the event for jam popup option tracking
		if(activeAsset != null){
			assetId = activeAsset.id;
		}
		String actionTaken = JamPopupAction.CANCEL.getName();
		switch(widgetId) {
		case CLOSE_BUTTON:
			stash(false);
			actionTaken = JamPopupAction.CANCEL.getName();
			break;
		case JAMPOPUP_TAPJOY_OPTION:
			stash(false);
			// Pipe-joined payload; with source speed_up, asset a1 and no quest or activity it is
			// "speed_up|a1||".
			String devPayLoad = source+"|"+assetId+"|"+questId+"|"+activityId;
			KiwiGame.tapjoyInstance.displayTapjoyOfferWall(resource,devPayLoad);
			actionTaken = JamPopupAction.TAPJOY.getName();
			break;
		case JAMPOPUP_BESTVALUE_OPTION:
			purchaseResource(minBundlePlan);
			stash(false);
			actionTaken = JamPopupAction.BEST_VALUE.getName();
			break;
		case JAMPOPUP_MARKET_OPTION:
			stash(false);
			actionTaken = JamPopupAction.MARKET.getName();
			// The shop popup is looked up by id and cast; it is activated before its resource page
			// is opened.
			Shop popUp = (Shop)PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
			popUp.activate();
			popUp.initResourceShop(resource);
			break;
		default:
			break;
		}

		//Log the event related to each option.
		EventManager.logJamPopupEvent(User.getLevel(DbResource.Resource.XP), source, actionTaken, assetId, questId, activityId);
	}
	
	/**
	 * Reads the bundle quantity from the plan's first item. With market purchases on, it requests
	 * a billing purchase only when the source is valid and a billing manager exists, passing a
	 * comma-joined payload. With market purchases off, it credits the quantity at once, whatever
	 * the source.
	 */
	public void purchaseResource(Plan selectedPlan) {
		int value = ((PlanItem)(selectedPlan.getPlanItems().toArray()[0])).getQuantity();
		

		String assetName = "";
		if(isPurchaseSourceValid()){
			if(activeAsset != null){
				assetName = activeAsset.id;
			}
			if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
				KiwiGame.appBillingManager.requestPurchase(selectedPlan.productIdentificationNumber, source + "," + assetName + "," + questId + "," + activityId);
			}
		}
		if(!Config.MARKET_PURCHASE_ENABLED) {
			// Starts a fresh difference map holding only this resource's gain, sends it to the
			// server with the plan and logging fields, then applies the same map locally.
			Map<Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
			resourcesDifference.put(resource, value);
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, selectedPlan, "", source, assetName, questId, activityId,  resourcesDifference,true);
			User.setPreference("kiwi_payer_flag_007", "1");

			User.updateResourceCount(resourcesDifference);

		}
	}

	/**
	 * Checks whether the purchase request comes from an asset, a quest, an activity
	 * or the inventory buy slot.
	 */
	private boolean isPurchaseSourceValid() {
		// True when any of these holds: an active asset, a non-empty quest id, a non-empty
		// activity id, or the inventory buy slot source.
		return activeAsset != null || ( questId != null && !questId.equals("") ) ||
						( activityId != null && !activityId.equals("") ) || source.equals(JamPopupSource.INVENTORY_BUY_SLOT.getName());
	}

    /**
     * getName lowercases the constant, so BEST_VALUE logs as "best_value".
     */
    public enum JamPopupAction{
        CANCEL,
        TAPJOY,
        BEST_VALUE,
        MARKET,
        BUNDLESALE;
        public String getName(){ return Utility.toLowerCase(toString());}
    }

    /**
     * The lowercased name is used in the logged event and in both purchase payloads.
     */
    public enum JamPopupSource{
        QUEST_SKIP,
        QUEST_TASK_SKIP,
        SPEED_UP,
        EXPANSION,
        COMPLETE_ASSET,
        MARKET,
        DAILY_NEWS,
        RESOURCE_SINK,
        QUEST_PREACTIVATE,
        QUEST_EXPIRED,
        BUNDLESALE,
        CRAFT_ASSET,
        AXE_GENERATOR,
        INVENTORY_BUY_SLOT,
        CONTRACT_PURCHASE,
        UPGRADE_ASSET,
        INVENTORY_COLLECTABLE,
        OTHERS;
        public String getName(){ return Utility.toLowerCase(toString());}
    }

	@Override
	public void unfocus() {
		
	}
	@Override
	public void focus() {
		
	}
	
	//Shows a jam popup for the first resource that is short.
	//The missing amount of the resource decides which plan is shown in the popup
	public static boolean show(Asset activeAsset, Resource resource, int resourceCost, JamPopupSource source, String questId, String activityId, boolean checkAssetCost) {
		if(resource != null && (User.getResourceCount(resource) < resourceCost) ) {
		 	int minBundle = resourceCost - User.getResourceCount(resource);
		 	return showPopup(resource, minBundle, source, activeAsset, questId, activityId);
		}
		else if(checkAssetCost){
			//If the passed resource is not short then each cost of the passed asset is checked
			Collection<AssetCost> list = activeAsset.getCosts();
			for (int i=0; i< list.toArray().length; i++) {
				AssetCost aCost = (AssetCost) list.toArray()[i];
				// Costs with negative quantity are skipped.
				if(aCost.quantity >= 0) {
					Resource costResource = aCost.getResource();
					if (User.getResourceCount(costResource) < aCost.getCostAfterAnyDiscount()) {
						int minBundle = aCost.getCostAfterAnyDiscount() - User.getResourceCount(costResource);
						return showPopup(costResource, minBundle, source, activeAsset, questId, activityId);
					}
				}

			}
		}
		return false;
	}

	/**
	 * Same as the full overload with asset costs checked.
	 */
	public static boolean show(Asset activeAsset, Resource resource, int resourceCost, JamPopupSource source, String questId, String activityId) {
		return show(activeAsset,resource, resourceCost, source, questId, activityId, true);
	}


	/**
	 * Picks the first plan in the exclusive list whose first item covers the shortfall, so the
	 * list order decides. With quantities 10, 25 and 60, a shortfall of 20 picks 25, and a
	 * shortfall of 100 falls back to the last plan, 60. The list must not be empty.
	 */
	private static boolean showPopup(Resource res, int minCost, JamPopupSource source, Asset activeAsset, String questId, String activityId) {
		Plan plan = null;
		String planName = res.getPlanName();
		List<Plan> planList = Shop.getExclusivePlanList(planName);
		for(Plan p: planList) {
			if(((PlanItem)(p.getPlanItems().toArray()[0])).getQuantity() >=  minCost) {
				plan = p;
				break;
			}
		}
		//If plan is null, then take last plan in the list
		if(plan == null) {
			plan = planList.get(planList.size()-1);
		}
		PopupGroup.addPopUp(new JamPopup(res, source, plan, activeAsset, questId, activityId));
		return true;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		// Preloads the textures for the option window and the row backgrounds.
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
	}

	public Asset getActiveAsset() {
		return activeAsset;
	}
	public Resource getActiveResource() {
		return resource;
	}
}
