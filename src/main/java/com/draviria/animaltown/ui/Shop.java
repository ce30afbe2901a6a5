/*
 * Builds and drives the market popup: a main window of category buttons, per-category scrolling
 * tile panes, and a resource-plan view with four tabs and a resource counter bar. Clicks arrive
 * through click or openShopView, which switch between these views by clearing the popup's table
 * and re-adding cached widgets. Category panes, their asset lists, shop items, featured assets and
 * resource panes live in static maps shared by every Shop instance, so they are built once and
 * reused. The constructor must run before loadGameScrollPanes, because loading a pane reads the
 * per-category asset lists that the constructor creates. disposeOnFinish empties all of these
 * caches.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Shop extends PopUp implements IClickListener, ScrollTable {

	/**
	 * Keyed by category id; each list is created once in intializeContents and then refilled in
	 * place by refreshAssetsMap.
	 */
	public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();
	/**
	 * One pane per category id, filled by loadGameScrollPanes; initCategoryContents reads from it
	 * when a category is opened.
	 */
	public static Map<String, GameScrollPane> categoryScrollPanes = new HashMap<String, GameScrollPane>();
	/**
	 * Caches shop tiles under the key category id followed by asset id, so the same asset in two
	 * categories gets two separate tiles.
	 */
	private static Map<String,ShopItem> assetShopItemsMap = new HashMap<String, ShopItem>();
	
	/**
	 * Loaded on first use by refreshAssetsMap and kept until disposeOnFinish nulls it.
	 */
	private static List<FeaturedAsset> fAssets = null;
	/**
	 * One plan pane per resource tab widget id, created on first use by populateResourcePlans.
	 */
	private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<WidgetId, FlickScrollPane>();
	
	public static String CATEGORY_BOX_STYLE = "shop_category_menu";
	TextureAssetImage mainBrownBg = null;
	Container categoryContainer;
	private Container headerTable;
	
	GameScrollPane<Container> marketScrollPane;
	GameStack titleStack;
	private Label titleLabel;
	
	public Container resourceBar = null;
	TextureAssetImage resourcesPaneBg = null;
	private VerticalContainer resourceTabs;
	/**
	 * Tab reopened when the resources category button is pressed on the main menu; it starts on
	 * silver and is updated on each direct tab choice.
	 */
	WidgetId lastResourceShop = WidgetId.SILVER_BUTTON;
	ContainerGroup resourcesGroup;
	/**
	 * Null while the main category menu is shown; set by displayCategoryInfo.
	 */
	public AssetCategory selectedCategory;
	public GameScrollPane currentActivePane ;
	/**
	 * Passes the full-screen background and popup id to PopUp, then builds the main category menu
	 * at once.
	 */
	public Shop() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
		initializeShop();
	}
	
	/**
	 * Builds a pane for each category not hidden in the market and fills it through
	 * initializeItemsTable. Hidden categories are collected first and removed afterwards, so the
	 * list is not changed while it is being iterated.
	 */
	public void loadGameScrollPanes(){
		List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();
		List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
		Iterator<AssetCategory> iterator = assetCategoryList.iterator();
		while (iterator.hasNext()) {
			AssetCategory assetCategory = iterator.next();
			if (assetCategory.isHiddenInMarket()) {
				toBeRemovedCategoryList.add(assetCategory);
			}
		}

		iterator = toBeRemovedCategoryList.iterator();
		while (iterator.hasNext()) {
			AssetCategory assetCategory = iterator.next();
			assetCategoryList.remove(assetCategory);
		}
		if (!assetCategoryList.isEmpty()) {
			iterator = assetCategoryList.iterator();
			while (iterator.hasNext()) {
				AssetCategory assetCategory = iterator.next();
				Table itemsTable = new Table();
				GameScrollPane<Table> categoryPane = new GameScrollPane<Table>(
						itemsTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
				categoryScrollPanes.put(assetCategory.id, categoryPane);
				// loadWidget iterates categoryAssetsMap's list for this id, so that list must
				// already exist from intializeContents.
				initializeItemsTable(assetCategory.id);
			}
		}
	}
	
	private void initializeShop(){
		intializeBackground();
		intializeContents();
	}
	
	/**
	 * Returns to the category menu. Because the background, category container and scroll pane are
	 * cached, rebuilding only re-adds existing widgets.
	 */
	public void initializeMainWindow() {
		selectedCategory=null;
		clear();
		initializeShop();
	}
	
	/**
	 * Adds the title and close button, then places a cached background image centred horizontally,
	 * e.g. a popup 800 wide with a 760-wide image gives x = 20.
	 */
	protected void intializeBackground() {
		
		initTitleAndCloseButton("MARKET", 396, 800,
				UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
				LabelStyleName.BOLD_52_CUSTOM_BROWN);
		
		// Background
		if (mainBrownBg == null) {
			mainBrownBg = new TextureAssetImage(
					UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
			
		}
		mainBrownBg.x = (this.width - mainBrownBg.width) / 2f;
		mainBrownBg.y = 20;
		addActor(mainBrownBg);

	}
	
	/**
	 * Builds the category menu once and wraps it in a scroll pane; on later calls only the add at
	 * the end runs, re-attaching the cached pane after clear().
	 */
	private void intializeContents() {
		if (categoryContainer == null) {
			categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
			categoryContainer.setListener(this);
			
			// categories shown in the market; the resources category is kept even when hidden
			List<AssetCategory> assetCategoryList = AssetHelper
					.getAllAssetCategories();
			List<AssetCategory> toBeRemovedCategoryList = new ArrayList<AssetCategory>();
			Iterator<AssetCategory> iterator = assetCategoryList.iterator();
			while (iterator.hasNext()) {
				AssetCategory assetCategory = iterator.next();
				if (assetCategory.isHiddenInMarket()) {
					toBeRemovedCategoryList.add(assetCategory);
				}

			}
			AssetCategory resourceAssetCategory = AssetCategory
					.getCategory(Config.AssetCategoryName.RESOURCES);
			toBeRemovedCategoryList.remove(resourceAssetCategory);

			iterator = toBeRemovedCategoryList.iterator();
			while (iterator.hasNext()) {
				AssetCategory assetCategory = iterator.next();
				assetCategoryList.remove(assetCategory);
			}

			if (!assetCategoryList.isEmpty()) {
				// Only the first category is checked, so the lists are created for all categories
				// together or not at all.
				if (categoryAssetsMap.get(assetCategoryList.get(0).id) == null) {
					iterator = assetCategoryList.iterator();
					while (iterator.hasNext()) {
						AssetCategory assetCategory = iterator.next();
						categoryAssetsMap.put(assetCategory.id,
								new ArrayList<Asset>());
					}
				}

				initCategoriesMenu(categoryContainer, assetCategoryList);
				
			}
		}
		
		
		if(marketScrollPane == null){
			Table backgroundTable = new Table();
			backgroundTable.add(categoryContainer);
			marketScrollPane = new GameScrollPane<Container>(
					backgroundTable, this,
					UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
		}
		  
		// Runs on every call because clear() removes the pane from the popup's table.
		add(marketScrollPane).bottom().padBottom(29).left().padLeft(35).right().padRight(35);
	}
	
	
	
	/**
	 * Lays out one ShopCategory button per category. Only the fourth button triggers row(), so
	 * buttons one to four form the first row and every later button goes on the second. Each
	 * category's menu images are registered as required assets.
	 */
	private void initCategoriesMenu(Container categoryContainer,
			List<AssetCategory> assetCategoryList) {
		Cell<Button> categoryButton;
		AssetCategory assetCategory;
		int itemInRow=0;
		for (Iterator<AssetCategory> iterator = assetCategoryList.iterator(); iterator
				.hasNext();) {
			assetCategory = iterator.next();
			ShopCategory shopCategoryItem = new ShopCategory(skin,
					assetCategory, this);
			categoryContainer.add(shopCategoryItem);
			categoryButton = shopCategoryItem.getButtonCell();
			// itemInRow is read before incrementing: the first five buttons (counts 0 to 4) get 3
			// right padding, and the sixth onward also get 2 top padding.
			if (itemInRow<=4)
				categoryButton.padRight(3);
			else
				categoryButton.padRight(3).padTop(2);
			categoryButton.getWidget().getCells().get(0).padTop(105);
			itemInRow++;
			if(itemInRow==4)categoryContainer.row();
			// This if governs only the padLeft line; the featured check below applies to every
			// button.
			if(itemInRow==5)
				categoryButton.padLeft(4).padTop(4);
	
				if(assetCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))){
					categoryButton.getWidget().getCells().get(0).padRight(4);
				}else{
					categoryButton.getWidget().getCells().get(0).padRight(12);
				}
			
			setRequiredAsset(assetCategory.getMarketCategoryAsset(),assetCategory.getMarketCategoryAsset_H());
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		openShopView(widgetId, 0);
	}
	
	public void openShopView(WidgetId widgetId) {
		openShopView(widgetId, 0);
	}
	
	/**
	 * firstPos is the tile index a category pane scrolls to; the one-argument forms and click pass
	 * 0.
	 */
	public void openShopView(WidgetId widgetId, int firstPos) {
		switch (widgetId) {
				case CLOSE_BUTTON:
				deactivate();
				break;
			case RETURN_BUTTON:
				initializeMainWindow();
				break;
			case SILVER_BUTTON:
			case GOLD_BUTTON:
			case CHEER_BUTTON:
			case AXE_BUTTON:
				initResourceShop(widgetId);
				break;
			case MARKET_CATEGORY_BUTTON:
				// The resources category has no item pane of its own and opens the resource shop
				// instead.
				if (widgetId.getSuffix().equals(Utility.toLowerCase(Config.AssetCategoryName.RESOURCES.name()))) {
					initResourceShop(widgetId);
				} else {
					this.clear();
					displayCategoryInfo(widgetId, firstPos);
				}
				break;
	
			default:
				break;
		}
	}
	
	
	/**
	 * Returns false while the main menu is shown, because selectedCategory is null there.
	 */
	public boolean isSelectedCategory(Config.AssetCategoryName cat){
		return selectedCategory!=null && selectedCategory.equals(cat);
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		initializeMainWindow();
	}
	
	public void openResourcePlan(WidgetId widgetId) {
		openShopView(widgetId);
	}
	
	/**
	 * First use creates the bar and lets initResourceBar add it; later calls re-add the same bar,
	 * since clear() removed it, and refresh its counts.
	 */
	private void createOrUpdateResourceBar() {
		if (resourceBar == null) {
			resourceBar = new Container();
			initResourceBar(this, resourceBar);
		} else {
			add(resourceBar).padTop(-15);
			updateResources(resourceBar);
		}

	}
	
	/**
	 * Adds four text-image cells in the fixed order silver, gold, cheer, axe, each showing the
	 * user's count of the location variant of that resource. updateResources depends on this
	 * order.
	 */
	public static Cell<Container> initResourceBar(Container container, Container resourceBar) {
		Cell<Container> headerCell = container.add(resourceBar).padTop(-15);
		Label.LabelStyle lStyle = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(),Label.LabelStyle.class);
		
		Cell<Table> resCell = null;
		DbResource.Resource res = DbResource.Resource.SILVER.getLocationResource();
		resCell = resourceBar.addTextImage(res.getShopHeaderAsset(), "" + User.getResourceCount(res), lStyle).padRight(5);
		resCell.getWidget().getCells().get(0).padLeft(30);
		res = DbResource.Resource.GOLD.getLocationResource();
		resCell = resourceBar.addTextImage(res.getShopHeaderAsset(), "" + User.getResourceCount(res), lStyle).padRight(5); 
		resCell.padLeft(5);
		resCell.getWidget().getCells().get(0).padLeft(30);
		res = DbResource.Resource.CHEER.getLocationResource();
		resCell = resourceBar.addTextImage(res.getShopHeaderAsset(), "" + User.getResourceCount(res), lStyle).padRight(5);
		res = DbResource.Resource.AXE.getLocationResource();
		// resCell still refers to the cheer cell here; it is only reassigned to the axe cell on
		// the following line.
		resCell.padLeft(5);
		resCell.getWidget().getCells().get(0).padLeft(30).padTop(6);
		resCell = resourceBar.addTextImage(res.getShopHeaderAsset(), "" + User.getResourceCount(res), lStyle);
		resCell.padLeft(5);
		resCell.getWidget().getCells().get(0).padLeft(30).padTop(4);
		return headerCell;
	}
	/**
	 * Rewrites the label in the first cell of each of the four bar cells, using the same resource
	 * order that initResourceBar built. It does nothing when the bar is null.
	 */
	public static void updateResources(Container resourcesWidget) {
		if (resourcesWidget != null) {
			List<Cell> cells = resourcesWidget.getCells();

			DbResource.Resource res = DbResource.Resource.SILVER.getLocationResource();
			Container cont = (Container)cells.get(0).getWidget();
			((Label)cont.getCells().get(0).getWidget()).setText("" + User.getResourceCount(res));
			res = DbResource.Resource.GOLD.getLocationResource();
			cont = (Container)cells.get(1).getWidget();
			((Label)cont.getCells().get(0).getWidget()).setText("" + User.getResourceCount(res));

			res = DbResource.Resource.CHEER.getLocationResource();
			cont = (Container)cells.get(2).getWidget();
			((Label)cont.getCells().get(0).getWidget()).setText("" + User.getResourceCount(res));

			res = DbResource.Resource.AXE.getLocationResource();
			cont = (Container)cells.get(3).getWidget();
			((Label)cont.getCells().get(0).getWidget()).setText("" + User.getResourceCount(res));
		}
	}

	/**
	 * The suffix of the clicked widget id is the category id, and it looks up both the category
	 * and its cached pane.
	 */
	private void displayCategoryInfo(WidgetId widgetId,int firstPos) {
		selectedCategory = AssetHelper.getAssetCategory(widgetId.getSuffix());
		initCategoryBackground();
		initCategoryContents(selectedCategory,firstPos);
	}

/**
 * A horizontal pane of plan tiles for one resource tab: the resource's own plan first, then any
 * plans named "exclusive_" plus the resource's absolute name.
 */
private static class ResourceScrollPane extends FlickScrollPane{
		public ResourceScrollPane(WidgetId widgetId){
			super(null, widgetId.getName());
			final Table itemsTable = new Table();
			// The resource comes from the widget name's text before its first underscore,
			// upper-cased to match the enum name.
			DbResource.Resource res = DbResource.Resource.valueOf(Utility.toUpperCase(widgetId.getName().split("_")[0]));
			res = res.getLocationResource();
			ShopPlanItem planItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE,res);
			itemsTable.add(planItem);
			
			List<Plan> exPlanList = getExclusivePlanList("exclusive_" + res.getAbsoluteName());
			if (exPlanList != null) {
				for (Plan plan : exPlanList) {
					planItem = new ShopPlanItem(UiAsset.SHOP_ITEM_TILE,plan);
					itemsTable.add(planItem);
				}
			
				// The items table becomes the pane's widget only when the exclusive plan lookup
				// returned a list.
				setWidget(itemsTable);
			}	
		}
		@Override
		public boolean touchDown (float screenX, float screenY, int pointer) {
			if(stage==null)
				return false;
			else
				return super.touchDown(screenX, screenY, pointer);
		}
		
		
	}

	/**
	 * Shows the category title, the resource bar and the pane background, centred horizontally
	 * with its bottom at y 15.
	 */
	private void initCategoryBackground() {
		initHeader(selectedCategory.name.toUpperCase());
		createOrUpdateResourceBar();
		TextureAssetImage paneBg = new TextureAssetImage(
				UiAsset.SHOP_SCROLL_WINDOW);
		paneBg.x = (this.width - paneBg.width) / 2f;
		paneBg.y = 15;
		addActor(paneBg);
	}

	/**
	 * Builds the header once: a return button on the left, a title stack as wide as the popup, and
	 * a close button on the right whose cell expands. Each call then re-adds the header and title
	 * and updates the title text.
	 */
	protected void initHeader(String labelStr) {
		// Top header
		if (headerTable == null) {
			headerTable = new Container();
			headerTable.setListener(this);
			
				Cell<Button> backButtonCell = headerTable.addImageButton(
						UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H,
						WidgetId.RETURN_BUTTON);
				backButtonCell.left().padLeft(12).padBottom(-2);
			
			titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE,(int)width,0);
			titleLabel = new Label(
					labelStr, KiwiGame
							.getSkin().getStyle(
									LabelStyleName.BOLD_52_CUSTOM_BROWN));
			titleLabel.setAlignment(4, 1);
			
			
			titleStack.addActor(titleLabel);
			Cell<Button> closeButtonCell = headerTable.addImageButton(
					UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
					WidgetId.CLOSE_BUTTON);
			closeButtonCell.right().padRight(10).expand();
			
			
		}
		titleStack.y=398;
		addActor(titleStack);
		titleLabel.setText(labelStr);
		add(headerTable).expand().fillX().top().padTop(10);
		
	}

	
	/**
	 * Shows the cached pane for the category. Tiles first get unlockAtNewLevel so that lock states
	 * match the current level. The pane is sized to three and a half tiles minus 3, e.g. a
	 * 200-wide tile gives 600 + 100 - 3 = 697.
	 */
	private void initCategoryContents(AssetCategory selectedAssetCategory,int firstPos) {
		String categoryId = selectedAssetCategory.id;

		 currentActivePane = categoryScrollPanes.get(categoryId);
		refreshCategory(categoryId);
		Cell<?> childCell = add(currentActivePane).bottom().expand().padBottom(14).right().padRight(33);
		childCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
		childCell.prefWidth((UiAsset.SHOP_ITEM_TILE.getWidth()*3)+UiAsset.SHOP_ITEM_TILE.getWidth()/2-3);
		currentActivePane.width = (UiAsset.SHOP_ITEM_TILE.getWidth()*3)+UiAsset.SHOP_ITEM_TILE.getWidth()/2-3;
		// firstPos counts tiles from 0: firstPos 2 with a tile width of 200 scrolls to 400, so the
		// third tile starts at the left edge.
		currentActivePane
				.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()* firstPos);
		currentActivePane
				.refreshActiveAssets(currentActivePane.getScrollX());
	}

	@Override
	public void initializeItemsTable(Object object) {
		String category = (String) object;
		loadWidget(category);
	}

	/*
	 * Reloads the assets of a category for the given level range and returns how many there are
	 */
	private long refreshAssetsMap(String category,int start,int number) {
		List<Asset> assets; 

		// Featured assets come from the lazily loaded featured list, filtered by range and by
		// validateAssets; other categories query by category.
		if (category.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
			if (fAssets == null) {
				fAssets = AssetHelper.getFeaturedItems();
			}
			assets = getAllValidFeaturedAssets(start,number);
		} else {
			assets = AssetHelper.getCategoryAssets(category, start, number);
		}

		// The existing list is refilled rather than replaced, so every reference to it sees the
		// new assets. Categories without a list are left unchanged.
		if (categoryAssetsMap.containsKey(category)){
			categoryAssetsMap.get(category).clear();
			categoryAssetsMap.get(category).addAll(assets);
		}
		return assets.size();
	}

	/**
	 * Fetches assets from index 0 up to the user's XP level plus
	 * Config.MARKET_ASSET_VISIBILITY_LEVEL, e.g. level 7 plus 2 asks for 9. It appends a cached or
	 * new tile for each asset shown: bound helpers only if the user does not already have them,
	 * featured assets only if currently active, and every asset in other categories.
	 */
	private void loadWidget(String category) {
		AssetCategory assetCategory = AssetHelper.getAssetCategory(category);
		refreshAssetsMap(category,0,User.currentLevelMap.get(DbResource.Resource.XP).level+Config.MARKET_ASSET_VISIBILITY_LEVEL);
		Table itemsTable = (Table)categoryScrollPanes.get(category).getWidget();
		if (assetCategory.equals(Config.AssetCategoryName.BOUNDHELPERS)) {
			for (Asset asset : categoryAssetsMap.get(category)) {

				if (!isPremiumHelperAlreadyExists(asset.id)) {
					ShopItem shopItem = assetShopItemsMap.get(category+asset.id);
					if(shopItem==null){
						shopItem = new ShopItem(this, asset,false);
						assetShopItemsMap.put(category+asset.id, shopItem);
					}
						itemsTable.add(shopItem);
				}
			}
		}else if(assetCategory.equals(Config.AssetCategoryName.FEATUREDS)){
			for (Asset asset : categoryAssetsMap.get(category)) {
				if(asset.isActiveFeaturedAsset()){
				ShopItem shopItem = assetShopItemsMap.get(category+asset.id);
				if(shopItem==null){
					shopItem = new ShopItem(this, asset,false);
					assetShopItemsMap.put(category+asset.id, shopItem);
				}
					itemsTable.add(shopItem);
				}
			}
		}else{
			for (Asset asset : categoryAssetsMap.get(category)) {
				ShopItem shopItem = assetShopItemsMap.get(category+asset.id);
				if(shopItem==null){
					shopItem = new ShopItem(this, asset,false);
					assetShopItemsMap.put(category+asset.id, shopItem);
				}
					itemsTable.add(shopItem);
			}
		}
	}

	/**
	 * Empties the pane's table, refills it from fresh asset data, and invalidates the pane so its
	 * layout is recomputed.
	 */
	private void refreshWidget(String category) {
		Table itemsTable = (Table)categoryScrollPanes.get(category).getWidget();
		itemsTable.clear();
		loadWidget(category);
		categoryScrollPanes.get(category).invalidate();
	}
	
	/**
	 * Rebuilds every category pane, so assets that came within range with a new level appear.
	 */
	public void addLevelUpCategoryItems() {
		Set<String> categoryList = categoryScrollPanes.keySet();
		for (Iterator<String> iterator = categoryList.iterator(); iterator.hasNext();) {
			String category = iterator.next();
			this.refreshWidget(category);
		}	
	}

	public void initResourceShop(DbResource.Resource resource) {
		// Maps the base resource's absolute name plus "_button" to its tab widget id.
		WidgetId keyWidgetId = WidgetId.getValue(resource.getBaseResource().getAbsoluteName() + "_button");
		initResourceShop(keyWidgetId);
	}

	/**
	 * Shows the resource shop with its background 15 pixels from the right edge. A market category
	 * button carries no tab, so the last chosen tab is reopened; any other id becomes the new last
	 * tab.
	 */
	public void initResourceShop(WidgetId keyWidgetId) {
		this.clear();
		initHeader(Config.AssetCategoryName.RESOURCES.name());
		createOrUpdateResourceBar();
		if (resourcesPaneBg == null) {
			resourcesPaneBg = new TextureAssetImage(
					UiAsset.RESOURCE_SCROLL_WINDOW);
		}
		resourcesPaneBg.x = this.width-resourcesPaneBg.width-15;
		resourcesPaneBg.y = 17;
		addActor(resourcesPaneBg);
		if(!keyWidgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)){
			lastResourceShop=keyWidgetId;
			initResourceTabs(keyWidgetId);		
			populateResourcePlans(keyWidgetId);	
		}else {
			initResourceTabs(lastResourceShop);		
			populateResourcePlans(lastResourceShop);	
		}
		
	}

	/**
	 * Builds the four tabs and their group once. Each call resets all tab containers, then calls
	 * deactivateContainer on the tab whose cell name matches the chosen widget id.
	 */
	private void initResourceTabs(WidgetId keyWidgetId) {
		if (resourceTabs == null) {
			resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight()*4);
			FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
			FriendContainer silverContainer = new TabFriendContainer(containerStyle, DbResource.Resource.SILVER, WidgetId.SILVER_BUTTON,true);
			resourceTabs.add(silverContainer).align(8);
			
			FriendContainer goldContainer = new TabFriendContainer(containerStyle, DbResource.Resource.GOLD, WidgetId.GOLD_BUTTON,true);
			resourceTabs.add(goldContainer).align(8);

			FriendContainer cheerContainer = new TabFriendContainer(containerStyle, DbResource.Resource.CHEER, WidgetId.CHEER_BUTTON,true);
			resourceTabs.add(cheerContainer).align(8);

			FriendContainer axeContainer = new TabFriendContainer(containerStyle, DbResource.Resource.AXE, WidgetId.AXE_BUTTON,true);
			resourceTabs.add(axeContainer).align(8);
			resourcesGroup = new ContainerGroup(silverContainer, goldContainer, cheerContainer,axeContainer);
			
		}
		resourcesGroup.initializeAllContainers();
		switch (keyWidgetId) {
		case SILVER_BUTTON:
		case GOLD_BUTTON:
		case CHEER_BUTTON:
		case AXE_BUTTON:
		TabFriendContainer tabFriendContainer = ((TabFriendContainer) resourceTabs
				.getCell(keyWidgetId.getName()).getWidget());
			tabFriendContainer.deactivateContainer();
			break;
		default:
			break;
		}

	}



	/**
	 * Uses the cached pane for the tab, creating it on first use. Its width is two tiles plus two
	 * thirds of two tiles plus 17, e.g. 150-wide tiles give 300 + 100 + 17 = 417.
	 */
	private void populateResourcePlans(WidgetId keyWidgetId) {
		if (resourceScrollPanes.get(keyWidgetId) == null) {
			resourceScrollPanes.put(keyWidgetId, new ResourceScrollPane(keyWidgetId));
		}
		FlickScrollPane resourceScrollPane = resourceScrollPanes.get(keyWidgetId);
		Cell<?> childCell = add(resourceScrollPane).bottom().padBottom(13).right().expand().padRight(25);
		childCell.prefHeight(UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
		childCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*2+(((UiAsset.SHOP_ITEM_TILE.getWidth()*2)/3))+17);
		this.resourceTabs.x = 26;
		this.resourceTabs.y = 22;
		addActor(resourceTabs);

	}

	/**
	 * Returns null when the lookup throws, after printing the stack trace, so callers must check
	 * for null.
	 */
	public static List<Plan> getExclusivePlanList(String key) {
		List<Plan> planList = null;
		try {
			planList = AssetHelper.getPlansWithName(key);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return planList;	

	}
	
	/**
	 * Every cell in the pane's table is cast to ShopItem, so the table may hold only shop tiles.
	 */
	public void refreshCategory(String category) {
			List<Cell> cells = ((Table) categoryScrollPanes.get(category).getWidget()).getCells();
			for (Cell cell : cells) {
				ShopItem shopItem = (ShopItem)cell.getWidget();
				shopItem.unlockAtNewLevel();	
			}
	}

	/**
	 * Linear search by loaded asset id; tiles with no loaded id are skipped, and null is returned
	 * when nothing matches.
	 */
	public Actor getShopItem(String category,String assetId) {
		List<Cell> cells = ((Table) categoryScrollPanes.get(category).getWidget()).getCells();
		ShopItem shopItem;
		for (Cell cell : cells) {
			 shopItem = (ShopItem)cell.getWidget();
			if(shopItem.loadedAssetId!=null && shopItem.loadedAssetId.equals(assetId)){
				return shopItem;
			}
		}
		return null;
	}

	/**
	 * Empties the static caches shared by all Shop instances, so a later Shop rebuilds lists,
	 * panes and tiles from scratch.
	 */
	public  static void disposeOnFinish() {
		categoryAssetsMap.clear();
		categoryScrollPanes.clear();
		resourceScrollPanes.clear();
		if (fAssets != null) {
			fAssets.clear();
			// Nulled, so the next featured category loads the list again.
			fAssets = null;
		}
		assetShopItemsMap.clear();
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(),UiAsset.SHOP_GOLD_COST.getAsset(),UiAsset.SHOP_COIN_COST.getAsset());
	}

	/**
	 * Returns true when the helper list is null or when a helper with this id exists, and false
	 * otherwise. Callers use true to hide the helper from the shop.
	 */
	public static boolean isPremiumHelperAlreadyExists(String id) {

		boolean helperExists = true;
		if (Helper.getAllHelpers() == null) {
			return helperExists;
		}
		for (Iterator<HelperActor> iterator = Helper.getAllHelpers().iterator(); iterator.hasNext();) {
			HelperActor helperActor = iterator.next();
			if (helperActor.getHelperId().equals(id)) {
				return helperExists;
			}
		}
		return !helperExists;
	}

	public void rePopulateCategory(String category) {
		refreshWidget(category);		
	}
	
	private static List<Asset> getAllValidFeaturedAssets(int start, int number) {
		List<Asset> featuredAssets = AssetHelper.getFeaturedAssets(fAssets, start,number);
		return validateAssets(featuredAssets);
	}

	/**
	 * Returns a new list without bound helpers the user already has; the input list is left
	 * unchanged.
	 */
	public static List<Asset> validateAssets(List<Asset> featuredAssets) {
		List<Asset> vaildFeaturedAssets = new ArrayList<Asset>();
		Asset asset;
		for (Iterator<Asset> iterator = featuredAssets.iterator(); iterator
				.hasNext();) {
			asset = iterator.next();
			if (asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS) && isPremiumHelperAlreadyExists(asset.id)) {
				continue;
			} else {
				vaildFeaturedAssets.add(asset);
			}
		}
		return vaildFeaturedAssets;
	}

}
