/*
 * Builds and runs one market tile for a single asset. The constructor picks the tile background
 * from the asset's gold price, adds an inner vertical container and applies the level-lock
 * overlay. The full layout is built in lazyInitialize, either at once when isBlocking is true or
 * later through the LazyLoader interface. That layout holds the name, image, featured countdown,
 * reward stats, buy button and sale banner. A click buys the asset after lock, house-limit and
 * popup checks; act, the countdown's end and bound-helper purchases make the market rebuild
 * categories. Static helpers format reward and time text and pick the undiscounted price.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.ui.popups.NotEnoughHappinessPopup;
import com.draviria.animaltown.ui.sale.SaleItem;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

public class ShopItem extends Container implements IClickListener, LazyLoader, TimerListenter{
	private TextureAssetImage itemImg = null;
	private VerticalContainer itemContainer;
	private Container parentContainer;
	private Label itemName;
	private Label rewardsLabel;
	Label.LabelStyle statsStyle;
	private GameAssetManager.TextureAsset mainResIcon;
	private TextureAssetImage mainResIconImg;
	TimeCounter timer;
	Cell<Button> costButton;
	Group saleGroup = null;
	public String loadedAssetId;
	private Table stats;
	Label levelLabel;
	private Container overlayContainer;
	public Asset backedAsset;
	
	public ShopItem(Container _parentContainer, Asset asset, boolean isBlocking) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id));
		// A gold cost with a positive quantity marks the item as special; zero or missing gold
		// keeps the normal tile.
		if(asset.getCost(DbResource.Resource.GOLD)!=null &&asset.getCost(DbResource.Resource.GOLD).quantity>0){
			setBackground(UiAsset.SPECIAL_ITEM_TILE);
		}
		itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
		parentContainer = _parentContainer;
		setBackedAsset(asset);
		// Runs before the layout exists, so even a tile still waiting for lazy loading shows its
		// lock overlay.
		checkAndLockItem();
		if (isBlocking) {
			lazyInitialize();
		}
	}
	
	private void setBackedAsset(Asset asset) {
		backedAsset = asset;
	}

	@Override
	public void lazyInitialize() {
		// itemName is first assigned in initializeLayout, so null means the layout is not built
		// yet and repeated calls do nothing.
		if ( itemName == null ) {
			initializeLayout();
			// The lock state is checked again after building, so an overlay is removed if the
			// player's level rose after construction.
			checkAndLockItem();
			super.lazyInitialize();
		}
	}
	
	private void  checkAndLockItem() {
		// The overlay is created once and only while locked; its label text is refreshed below on
		// every call.
		if (overlayContainer == null && isLocked()) {
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.x = -2;
			overlayContainer.y = 6;
			Label.LabelStyle levelLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label("LEVEL 1", levelLabelStyle);
			overlayContainer.add(levelLabel).center().expand().padTop(75);
		}
		// Locked items inside a NewsPopUp get no overlay. Once unlocked, the overlay is removed
		// and the field is cleared, so a later lock would build a new one.
		if ((isLocked() && !(parentContainer instanceof NewsPopUp))) {
			levelLabel.setText("LEVEL "+backedAsset.minLevel);
			addActor(overlayContainer);
		} else if (getActors().contains(overlayContainer)) {
			removeActor(overlayContainer);
			overlayContainer = null;
		}
	}

	private void initializeLayout() {
		itemName = new Label(backedAsset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(2).padRight(13);
		
		itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(),Asset.getDefaultMarketAsset(), true);
		itemImg.x = 5;
		// Places a 180-pixel image band centred and raised by 25, e.g. container height 240 gives
		// (240-180)/2+25 = 55; act recomputes this position every frame.
		itemImg.y = ((itemContainer.height - 180) / 2) + 25;
		itemContainer.addActor(itemImg);
		itemContainer.unSetRequiredImage(itemImg);
		
		// Stats and the countdown appear only in a Shop whose selected category is not bound
		// helpers, and the countdown only for featured assets whose expiry is still in the future.
		if ( parentContainer instanceof Shop ) {
			Shop shop = (Shop) parentContainer;
			if (!shop.isSelectedCategory(Config.AssetCategoryName.BOUNDHELPERS)) {
				if (shop.isSelectedCategory(Config.AssetCategoryName.FEATUREDS) && backedAsset.expiryTime > Utility.getCurrentEpochTimeOnServer()) {
					timer = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), backedAsset.expiryTime, this);
					TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
					timerIcon.x = 33;
					timerIcon.y = height - 52;
					timerIcon.scaleY = 0.5f;
					timerIcon.scaleX = 0.5f;
					itemContainer.addActor(timerIcon);
					// The left pad starts the countdown 3 pixels after the half-scaled icon's
					// right edge, i.e. 33 plus half the icon width plus 3.
					itemContainer.add(timer).left().padLeft((int) (timerIcon.x + (timerIcon.width * timerIcon.scaleX) + 3)).padTop(-84).top().expand();
				}
				stats = new Table();
				statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
				AssetCategory category = backedAsset.getAssetCategory();
				DbResource.Resource mainRes = category.getMainResource();
				// Reward of the main category resource at the asset's last state; when it is null,
				// the icon and label are still built but never added.
				AssetStateReward mainReward = backedAsset.getLastState().getReward(mainRes, 1);
				mainResIcon = mainRes.getMarketRewardIcon();
				mainResIconImg = new TextureAssetImage(mainResIcon);
				if(mainReward!=null){
					stats.add(mainResIconImg).padTop(5);
				}
				String rewards = getRewards(mainRes, mainReward, backedAsset);
				rewardsLabel = new Label(rewards, statsStyle);
				if(mainReward!=null){
					stats.add(rewardsLabel).center().expand();
				}
				itemContainer.add(stats).prefWidth(130).padBottom(-3).padRight(3);
			}
		}
		int assetCost = 0;
		UiAsset asset;
		// With no usable cost, the button reads 0 on the coin style.
		AssetCost cost = getAssetCostWithoutDiscount(backedAsset);
		if (cost != null) {	
			assetCost = cost.quantity;	
			asset = cost.getResource().equals(DbResource.Resource.GOLD) ? UiAsset.SHOP_GOLD_COST : UiAsset.SHOP_COIN_COST;
		} else {
			asset = UiAsset.SHOP_COIN_COST;
		}
		costButton = itemContainer.addTextButton(asset, WidgetId.SHOP_BUY_BUTTON, "" + assetCost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class))).padBottom(25).padRight(13);
		itemContainer.setListener(this);
		setListener(this);
		// The banner is given the undiscounted cost and works out the sale price itself.
		addSaleBanner(assetCost);
	}

	private void addSaleBanner(int assetCost) {
		if (backedAsset.saleDiscount > 0) {
			saleGroup = new Group();
			TextureAssetImage saleIcon = new TextureAssetImage(UiAsset.SALE_BANNER);
			saleGroup.addActor(saleIcon);
			Group saleIconGroup = SaleItem.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_THICK_BROWN, 30f);
			saleIconGroup.x = 15;
			saleIconGroup.y = 60;
			saleGroup.addActor(saleIconGroup);
			// Integer math, multiplying before dividing: a 25 percent discount on 130 gives
			// 75*130/100 = 97, truncating 97.5.
			int newCost = (100 - backedAsset.saleDiscount) * assetCost / 100;
			Label newCostLabel = new Label(""+newCost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK));
			newCostLabel.x = saleIcon.x + saleIcon.width/2 + 10;
			newCostLabel.y = 38;
			saleGroup.addActor(newCostLabel);
			// Centres the banner horizontally in the item container, shifted 1 pixel left.
			saleGroup.x = ((itemContainer.width - saleIcon.width) / 2) - 1;
			saleGroup.y = 35;
			itemContainer.addActor(saleGroup);
		}
	}
	
	private void removeSaleBanner() {
		itemContainer.removeActor(saleGroup);
		// Clearing the field stops act from removing the banner and repopulating again.
		saleGroup = null;
	}
	
	/**
	 * Happiness rewards show only the quantity. Other resources show quantity per reward interval,
	 * e.g. 50 every 7200 seconds gives "50/2 hrs". A null reward gives "0" or "0/0hrs".
	 */
	public static String getRewards(DbResource.Resource mainRes, AssetStateReward mainReward, Asset asset) {
		String rewards;
		if(mainRes.equals(DbResource.Resource.HAPPINESS)){
			if(mainReward!=null){
				rewards = "" + mainReward.quantity;
			}else{
				rewards = "" + 0;
			}
		}else{
			if(mainReward!=null){
				rewards = mainReward.quantity + "/" + getTimeFormat(asset.getTimeToReward());
			}else{
				rewards = 0 + "/" + 0 + "hrs";
			}
		}
		return rewards;
	}
	
	// Gold price when one is set, otherwise the silver price.
	public static AssetCost getAssetCostWithoutDiscount(Asset asset) {
		AssetCost cost = asset.getCost(DbResource.Resource.GOLD);
		// A gold entry with quantity 0 or less counts as absent, so the silver lookup's result is
		// returned.
		if (cost == null || cost.quantity <= 0) {
			cost = asset.getCost(DbResource.Resource.SILVER);
		}
		return cost;
	}

	public void unlockAtNewLevel(){
		// Detaches the overlay once the level requirement is met; the field itself stays set.
		if(!isLocked() && overlayContainer != null){
			overlayContainer.remove();
		}
	}
	
	public boolean isLocked(){
		// An asset whose minLevel equals the current XP level is already unlocked.
		return (backedAsset.minLevel > User.getLevel(DbResource.Resource.XP));
	}
	
	@Override
	public void click(WidgetId widgetId) {
		if (!isLocked()) {
			if (Config.DEBUG) {
				Gdx.app.debug(getClass().getName(), "Purchasing asset : " + backedAsset);
			}
			if(!checkAndShowEnoughHappiness(backedAsset)){
				if (!JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")) {
					backedAsset.startPurchase();
					KiwiGame.uiStage.market.deactivate();
					checkAndRepopulateFeaturedItems(backedAsset);
				}
			}
		}
	}
	
	/**
	 * Returns true after queuing a popup when the asset counts as a house and the house count has
	 * reached the allowed maximum; callers stop the purchase on true.
	 */
	public static boolean checkAndShowEnoughHappiness(Asset activeAsset) {
		if(activeAsset.isCountableHouse()){
			int maxHouseAllowed = User.getCurrentMaxHouseCount();
			if(User.houseCount >= maxHouseAllowed){
				PopupGroup.addPopUp(new NotEnoughHappinessPopup());
				return true;
			}
		}
		return false;
	}
	@Override
	public void unfocus() {
	
	}

	@Override
	public void focus() {
		
	}
	
	/**
	 * Uses the largest whole unit and truncates: 5400 gives "1 hrs", 90 gives "1 mins", 45 gives
	 * "45 secs".
	 */
	private static String getTimeFormat(int secs) {
		String time;
		if(secs/3600 >= 1){
			time = (secs/3600) + " hrs";
		}else if(secs/60 >= 1){
			time = (secs/60) + " mins";
		}else{
			time = secs + " secs";
		}
		return time;
	}
	
	/**
	 * Builds days, hours and minutes from the seconds and drops any leftover seconds: 90061 gives
	 * "1d 1hr 1m", and anything under 60 gives an empty string.
	 */
	public static String getExpiryTimeFormat(String time, long secs) {
		String s = "";
		if(secs/(60*60*24) >= 1){
			s += (secs/(60*60*24)) + "d ";
			secs = secs%(60*60*24);
		}
		if(secs/(60*60) >= 1){
			s += (secs/(60*60)) + "hr ";
			secs = secs%(60*60);
		}
		if(secs/(60) >= 1){
			s += (secs/(60)) + "m";
			secs = secs%(60);
		}
		return s;
	}
	
	@Override
	public void act(float delta) {
		// Once the asset sale has ended, the banner goes and the featured category is rebuilt with
		// the undiscounted price.
		if (saleGroup != null && backedAsset.saleDiscount > 0 && !SaleSystem.isAssetSaleOn()) {
			removeSaleBanner();
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
		}
		if(itemImg!=null){
			// A fallback image is centred by its own size; the real image keeps the fixed layout
			// position set in initializeLayout.
			if(itemImg.isFallBackAssetActive()){
				itemImg.x = ((itemContainer.width - itemImg.width) / 2) - 5;
				itemImg.y = ((itemContainer.height - itemImg.height) / 2) + 15;
			}else{
				itemImg.x = 5;
				itemImg.y = ((itemContainer.height - 180) / 2) + 25;
			}
		}
		super.act(delta);
	}

	@Override
	public void endTimer() {
		// When the countdown finishes, the featured category is rebuilt only if this asset is no
		// longer an active featured asset.
		if (!backedAsset.isActiveFeaturedAsset()) {
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
		}
	}

	@Override
	public void notifyTimerUpdate() {
		
	}
	
	/**
	 * Only bound-helper purchases refresh categories, both bound helpers and featured; other
	 * categories are left as they are.
	 */
	public static void checkAndRepopulateFeaturedItems(Asset asset) {
		if (asset.getAssetCategory().id.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))) {
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()));
		}
	}
}
