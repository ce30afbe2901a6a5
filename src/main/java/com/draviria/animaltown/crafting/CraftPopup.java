/*
 * Builds a full-screen crafting popup for one building. It shows a scrollable column of recipe
 * tabs, a panel with the selected recipe's name, duration and three required-item tiles, and a row
 * with a craft button and an upgrade button. Picking a tab calls initCraftItemRequiredItems, which
 * refills the panel and rebuilds the buttons. initButtons ends in checkAndToggleMainButton, which
 * reads the tiles and sets the craft button to CRAFT (enabled or greyed) or to a buy-all cost.
 * click then branches on that label text, so the label also serves as the button's mode.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CraftPopup extends PopUp
{
    private VerticalContainer itemTabs;
    
    private CompositeButton craftButton;
    private Button upgradeButton;

    /**
     * Sum of the skip costs of the shown tiles, as last recomputed by updateTotalSkipCostLabel;
     * the buy-all branch of click compares the user's gold against it.
     */
    private int totalSkipCost;
    
    private VerticalContainer craftitemRequiredItemVC;
    /**
     * Recipe shown in the panel; click passes it to beginCraftingItem when crafting starts.
     */
    private Craftitem currentCraftitem;
    
    private Container buttonContainer;
    ContainerGroup resourcesGroup;
    
    private FlickScrollPane scrollPane;
    /**
     * Building level read by checkAndLockTab; the constructor replaces this default with the
     * asset's level before any tab is built.
     */
    int level = 4;
    /**
     * Tabs in build order; their count sets the scroll pane's vertical position.
     */
    List<FriendContainer> craftTabFriendContainers = null;    
    CraftActor craftActor; 

    public CraftPopup(CraftActor craftActor) 
    {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CRAFT_POPUP);
        this.craftActor = craftActor;
        // Must be set before initItemTabs, because checkAndLockTab compares each recipe's required
        // level against it.
        this.level = craftActor.userAsset.getLevel();
        String assetName = Utility.toUpperCase(craftActor.userAsset.getAsset().name);
        initTitleAndCloseButton(assetName + " "  + UiText.CRAFTING.getText() + " (LEVEL " + this.craftActor.userAsset.getLevel() + ")", 200 + 215, 800, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        List<AssetCraftitem> craftItems = this.craftActor.getAllCraftitems();
        initItemTabs(WidgetId.CRAFT_TAB_ITEM_BUTTON, craftItems);
        ((CraftTabFriendContainer)itemTabs.getCells().get(0).getWidget()).click(0.0f, 0.0f);
        initButtons();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public void initCraftItemRequiredItems(Craftitem craftitem){
    	// Removes the previous recipe's row and tiles so repeated tab clicks don't stack them.
    	craftitemRequiredItemVC.clear();
    	this.currentCraftitem = craftitem;

        Container craftitemNameAndDurationContainer = new Container();
        
        String name;
        // Product ids ending in collectable are looked up as collectables, all others as
        // resources.
        if (craftitem.item.endsWith("collectable"))
            name = Collectable.findById(craftitem.item).name;
        else
            name = DbResource.findByResourceId(craftitem.item).getName();
        
        Label title = new Label(UiText.CRAFT.toString() + " " + Utility.toUpperCase(name), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        title.setAlignment(4, 1);
        // Pads the title so its center sits 250 px in; a 200 px wide title gets 150 px of padding.
        craftitemNameAndDurationContainer.add(title).padLeft(250 - ((int) title.width / 2));
        
        Label timeLabel = new Label(getTimeText(craftitem.craftDuration), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED));
        timeLabel.setAlignment(16, 16);
        // Padding is derived from both widths; with a 200 px title and a 60 px time label it is
        // 140 - 100 + 100 - 30 = 110 px.
        craftitemNameAndDurationContainer.add(timeLabel).padLeft(140 - ((int) title.width / 2) + 100 - ((int) timeLabel.width / 2));
        craftitemRequiredItemVC.add(craftitemNameAndDurationContainer).padTop(10);
        // Tiles are placed at fixed coordinates with addActor instead of as table cells, stepping
        // down 90 px each: y = 190, 100, 10.
        int y = 190;
        int x = 52;
		CraftitemTileUI craftitemTileUIItem1 = new CraftitemTileUI(craftitem, craftitem.reqItem1, this, WidgetId.CRAFTITEM_TILE_UI.getName());
		craftitemTileUIItem1.x = x;
		craftitemTileUIItem1.y = y;
		craftitemRequiredItemVC.addActor(craftitemTileUIItem1);
		
		y -= 90;
		CraftitemTileUI craftitemTileUIItem2 = new CraftitemTileUI(craftitem, craftitem.reqItem2, this, WidgetId.CRAFTITEM_TILE_UI.getName());
		craftitemTileUIItem2.x = x;
		craftitemTileUIItem2.y = y;
		craftitemRequiredItemVC.addActor(craftitemTileUIItem2);

		y -= 90;
		CraftitemTileUI craftitemTileUIItem3 = new CraftitemTileUI(craftitem, craftitem.reqItem3, this, WidgetId.CRAFTITEM_TILE_UI.getName());
		craftitemTileUIItem3.x = x;
		craftitemTileUIItem3.y = y;
		craftitemRequiredItemVC.addActor(craftitemTileUIItem3);
		
		// Rebuilds the buttons so the craft button reflects the tiles just added.
		initButtons();
    }
    
    private void setTotalSkipCost(int skipCost) 
    {
    	totalSkipCost = skipCost;
    }
    
    private void initItemTabs(WidgetId widgetId, List<AssetCraftitem> assetCraftitems)
    {
    	// The panel and the tab column are created only on the first call; later calls reuse them.
    	if (craftitemRequiredItemVC == null)
    	{
    		craftitemRequiredItemVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);
            craftitemRequiredItemVC.x = 200;
            craftitemRequiredItemVC.y = 70.0f;
            addActor(craftitemRequiredItemVC);
    	}    	
    	
    	if (itemTabs == null)
    	{
    		itemTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4);
            scrollPane = new FlickScrollPane(itemTabs);
            // Only vertical scrolling is allowed; the view is four tabs tall plus 30 px.
            scrollPane.setScrollingDisabled(true, false);
            scrollPane.width = UiAsset.SHOP_TAB_RESOURES.getWidth();
            scrollPane.height = UiAsset.SHOP_TAB_RESOURES.getHeight()* 4 + 30;
            
            FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);

            craftTabFriendContainers = new ArrayList<FriendContainer>();
        	// Each recipe becomes one tab; the product lookup differs by kind, but the tab is
        	// locked, added left-aligned and recorded the same way.
        	for (AssetCraftitem assetCraftitem : assetCraftitems)
    		{
    			if (assetCraftitem.getCraftitem().item.endsWith("collectable"))
    			{
    				Collectable craftItemObject = Collectable.findById(assetCraftitem.getCraftitem().item);
            		CraftTabFriendContainer tabItem = new CraftTabFriendContainer(style, craftItemObject, assetCraftitem.getCraftitem(), WidgetId.CRAFT_TAB_ITEM_BUTTON, this);
            		checkAndLockTab(tabItem, assetCraftitem);
    				itemTabs.add(tabItem).align(8);
    				craftTabFriendContainers.add(tabItem);
    			}
    			else
    			{
            		DbResource.Resource craftItemObject = DbResource.findByResourceId(assetCraftitem.getCraftitem().item);
            		CraftTabFriendContainer tabItem = new CraftTabFriendContainer(style, craftItemObject, assetCraftitem.getCraftitem(), WidgetId.CRAFT_TAB_ITEM_BUTTON, this);
            		checkAndLockTab(tabItem, assetCraftitem);
    				itemTabs.add(tabItem).align(8);
    				craftTabFriendContainers.add(tabItem);
    			}
    		}
        	// Hands the tab list to a ContainerGroup, whose containers are initialized on every
        	// call below.
        	resourcesGroup = new ContainerGroup(craftTabFriendContainers);		
    	}    	
    	
    	
    	this.resourcesGroup.initializeAllContainers();
        
        scrollPane.x = 30;
        // Longer tab lists start lower: 2 tabs give y = 400 - 160 = 240, while 5 tabs give 0,
        // which is clamped up to 80.
        scrollPane.y = 400 - (80 * craftTabFriendContainers.size());
        if (scrollPane.y < 80.0f) {
            scrollPane.y = 80.0f;
        }
        addActor(scrollPane);
	}
    
    private void initButtons() 
    {
        if (buttonContainer == null) 
        {
            // Created on the first call at (470, 40); later calls clear it and add fresh buttons,
            // so craftButton and upgradeButton refer to the latest widgets.
            buttonContainer = new Container();
            buttonContainer.x = 470.0f;
            buttonContainer.y = 40.0f;
            addActor(buttonContainer);
		} 
        else 
        {
        	//Clear the container resetting all widget
            buttonContainer.clear();
        }
        // Starts in buy-all form, showing totalSkipCost as its value; checkAndToggleMainButton may
        // replace the label afterwards.
        craftButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, 
                                                LabelStyleName.BOLD_24_CUSTOM_BROWN, 
                                                UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
                                                WidgetId.CRAFT_BUTTON, WidgetId.LABEL_NAME, totalSkipCost + "", UiText.POPUP_BUY_ALL.getText(),  this);
        craftButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(7);
        Cell labelCell = craftButton.getCell(WidgetId.LABEL_NAME.getName());
        labelCell.expand();
        craftButton.setListener(this);
        buttonContainer.add(craftButton).padRight(8);
        
        TextButton.TextButtonStyle upgradeButtonStyle = skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
        Cell<Button> upgradeButtonCell = buttonContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), upgradeButtonStyle);
        upgradeButton = (TextButton) upgradeButtonCell.getWidget();
        upgradeButton.getCells().get(0).padBottom(8).right();
        buttonContainer.setListener(this);
        // A building that can't be upgraded gets an untouchable upgrade button whose up patch is
        // tinted with the deactivated color.
        if (!craftActor.canBeUpgraded()) {
            upgradeButton.touchable = false;
            Button.ButtonStyle buttonStyle = upgradeButton.getStyle();
            buttonStyle.up = new NinePatch(buttonStyle.up, Config.DEACTIVATED_COLOR);
        }
        
        checkAndToggleMainButton();
	}
    
    public void updateTotalSkipCostLabel()
    {
        if(craftButton != null)
        {
        	// Recomputes from zero, and only CraftitemTileUI children count, so the
        	// name-and-duration row is skipped; tile costs of 5, 0 and 12 show 17.
        	totalSkipCost = 0;
        	List<Actor> craftitemTileUIList = craftitemRequiredItemVC.getActors();
        	for(Actor craftitemTileUI: craftitemTileUIList)
        	{
        		if (craftitemTileUI instanceof CraftitemTileUI) 
        		{
					totalSkipCost += ((CraftitemTileUI) craftitemTileUI).getSkipCost();
        		}
        	}
            craftButton.updateValueLabel(totalSkipCost + "");
        }
    }

    /**
     * Formats a duration in seconds as days, hours and minutes with no spaces, dropping leftover
     * seconds. For 90061, 1d leaves 3661, which gives 1hr and leaves 61, which gives 1m, so the
     * result is 1d1hr1m. truncateSpace is always true and minutesPresent always ends up true, so
     * minutes appear whenever at least 60 seconds remain.
     */
    protected String getTimeText(int duration) 
    {
		boolean daysPresent = false, hoursPresent = false, minutesPresent = true;
		String currentTime = "";
		boolean truncateSpace = true;
		if (duration / 86400 >= 1) {
			currentTime = "" + (duration / 86400) + (truncateSpace ? "d" : "d ");
			duration = duration % (86400);
			daysPresent = true;
		}
		if (duration / 3600 >= 1) {
			currentTime = currentTime + (duration / 3600) + (truncateSpace ? "hr" : "hr ");
			duration = duration % 3600;
			if (daysPresent)
				hoursPresent = true;
		}

		if (!minutesPresent && (daysPresent || hoursPresent)) {
			minutesPresent = false;
		} else {
			minutesPresent = true;
		}
		
		if (duration / 60 >= 1 && minutesPresent) {
			currentTime = currentTime + (duration / 60) + "m";
			duration = duration % 60;
		}
		return currentTime;
	}
    
    /**
     * Locks a tab when the building level is below the recipe's asset level: it adds a lock icon
     * and a LEVEL label, swaps the background and makes the tab untouchable. The cast requires the
     * tab to be a FriendContainer.
     */
    private void checkAndLockTab(Container tab, AssetCraftitem assetCraftitem) {
    	int requiredLevel = assetCraftitem.getAssetLevel();
		if (level < requiredLevel) {
			TextureAssetImage lockIcon = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
            Label levelLabel = new Label("LEVEL " + requiredLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            tab.add(lockIcon).padLeft(10).padTop(15);
            tab.add(levelLabel).padLeft(3).padTop(15);
            tab.setBackground(UiAsset.CRAFT_LOCKED_TAB);
            tab.touchable = false;
            ((FriendContainer) tab).setLock(true);
        }
    }
    
    @Override
	public void click(WidgetId widgetId) 
	{
		switch (widgetId) 
		{
		case CLOSE_BUTTON:
			stash();
			break;
			
		case CRAFT_BUTTON:
		{
			// The label text tells the two modes apart: the buy-all text means some items are
			// missing but every shortfall can be bought.
			if(((Label)craftButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget()).getText().equals(UiText.POPUP_BUY_ALL.getText()))
			{
				// Too little gold opens JamPopup with the cost; otherwise each tile buys its
				// shortfall through onBuyGold. Buy mode ends here without crafting or closing.
				if (User.getResourceCount(DbResource.Resource.GOLD) < totalSkipCost) 
				{
	                JamPopup.show(craftActor.userAsset.getAsset(), DbResource.Resource.GOLD, totalSkipCost, JamPopup.JamPopupSource.CRAFT_ASSET, "", "");
	            }
	            else
				{
	            	List<Actor> craftitemTileUIList = craftitemRequiredItemVC.getActors();
	            	for(Actor craftitemTileUIActor: craftitemTileUIList)
	            	{
	            		if (craftitemTileUIActor instanceof CraftitemTileUI) 
	            		{
	            			CraftitemTileUI craftitemTileUI  = ((CraftitemTileUI) craftitemTileUIActor);
	            			craftitemTileUI.onBuyGold();
	            		}
	            	}
				}
				break;
			}
			// Items are deducted only when crafting starts: each tile's required quantity is
			// reduced into a fresh difference map, which is then applied to the user's counts.
			// Exact class matching is used here, unlike the instanceof checks elsewhere.
			if (craftActor.beginCraftingItem(currentCraftitem)) 
			{ 		
				List<Actor> craftitemTileUIList = craftitemRequiredItemVC.getActors();
				for(Actor craftitemTileUIActor: craftitemTileUIList)
				{
					if (craftitemTileUIActor.getClass() == CraftitemTileUI.class) 
					{
						CraftitemTileUI craftitemTileUI  = ((CraftitemTileUI) craftitemTileUIActor);
						Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
						craftitemTileUI.requiredItem.reduceFromUserGameItem(craftitemTileUI.getRequiredQuantity(), resourcesDifference, false);
			            User.updateResourceCount(resourcesDifference);
					}
				}
			}		
			// The popup closes whether or not crafting began.
			stash();
			break;
		}
		case UPGRADE_BUTTON:{
			// Closes this popup before opening the upgrade popup for the same building.
			stash();
        	PopupGroup.addPopUp(new UpgradeBuildingPopUp(craftActor, KiwiGame.getSkin()));
			break;
        }
        default:
            break;			
		}
	}
	
    protected void enableMainButton() {
        craftButton.touchable = true;
        craftButton.setBackground(craftButton.mainButtonUpAsset.getPatch());
    }

    protected void disableMainButton() {
        craftButton.touchable = false;
        craftButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }
    
    /**
     * True unless some tile is short and has no positive skip cost, meaning that shortfall can't
     * be bought.
     */
    private boolean canBuyAllItems()
    {
    	List<Actor> craftitemTileUIList = craftitemRequiredItemVC.getActors();
    	for(Actor craftitemTileUI: craftitemTileUIList)
    	{
    		if (craftitemTileUI instanceof CraftitemTileUI) 
    		{
				int requiredQuantity = ((CraftitemTileUI) craftitemTileUI).getRequiredQuantity();
				int currentQuantity = ((CraftitemTileUI) craftitemTileUI).getCurrentQuantity();
				if((requiredQuantity > currentQuantity) && (((CraftitemTileUI) craftitemTileUI).getSkipCost() <= 0))
	    		{
	    			return false;
	    		}
    		}
    	}
    	return true;
    }
    
    /**
     * True when every tile holds at least its required quantity, and also when no tiles exist.
     */
    private boolean isAllRequiredItemsExist()
    {
    	List<Actor> craftitemTileUIList = craftitemRequiredItemVC.getActors();
    	for(Actor craftitemTileUI: craftitemTileUIList)
    	{
    		if (craftitemTileUI instanceof CraftitemTileUI) 
    		{
				int requiredQuantity = ((CraftitemTileUI) craftitemTileUI).getRequiredQuantity();
				int currentQuantity = ((CraftitemTileUI) craftitemTileUI).getCurrentQuantity();
				if(requiredQuantity > currentQuantity)
	    		{
	    			return false;
	    		}
    		}
    	}
    	return true;
    }
    
	/**
	 * Picks one of three states. If all items are held, the button shows an enabled CRAFT label.
	 * If every missing item can be bought, it keeps the buy-all label from initButtons and
	 * refreshes the cost. Otherwise it shows a disabled CRAFT button.
	 */
	@Override
	public void checkAndToggleMainButton() 
	{
		if(isAllRequiredItemsExist())
		{
			craftButton.clear();
    		craftButton.addLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), WidgetId.LABEL_NAME).padBottom(7)
			.center().expand().padRight(6);
            enableMainButton();
		}
		else if(canBuyAllItems())
		{
			updateTotalSkipCostLabel();
		}
		else
		{
			craftButton.clear();
    		craftButton.addLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), WidgetId.LABEL_NAME).padBottom(7)
			.center().expand().padRight(6);
            disableMainButton();
		}
	}
}
