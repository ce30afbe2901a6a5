/*
 * Builds a full-screen popup that shows either the player's stored assets as slot tiles or their
 * special collectables, and switches between the two views by clearing and rebuilding the whole
 * layout. initLayout runs the build in a fixed order: title, shared resource bar, the two tab
 * buttons, the scroll window, then the item table. initScrollPane needs optionButtons and
 * buttonAndScroll to exist already, and initializeContents needs paneBg and scrollPaneBg. The
 * static resource bar and slot counters outlive each popup instance, InventoryItemPopup reads
 * occupiedSlotCount, and disposeOnFinish resets both.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import java.util.Iterator;
import java.util.Map;

public class InventoryCombinedPopup extends PopUp  implements IClickListener, ScrollTable {

    private GameScrollPane itemScrollPane;
    /**
     * Shared by every instance: createOrUpdateResourceBar builds it on the first layout and
     * re-adds it on later ones, until disposeOnFinish sets it back to null.
     */
    public static Container resourceBar = null;
    Table items;
    Container scrollPaneBg = null;
    Container buttonAndScroll = null;
    VerticalContainer optionButtons = null;
	/**
	 * InventoryItemPopup subtracts this from the owned slot count to decide whether a free slot
	 * exists; disposeOnFinish resets it to 0.
	 */
	public static int occupiedSlotCount = 0;
	/**
	 * Gold cost of the first "slot_refill_new" plan, set in the constructor after the layout has
	 * been built.
	 */
	public static int inevntorySlotCost = 0;
    Cell<Button> inventoryButton = null;
    Cell<Button> collectableButton = null;
    Cell<Container> title = null;
    TextureAssetImage paneBg;
	/**
	 * Minimum number of tiles the storage view fills up to, even when the player owns fewer slots.
	 */
	int inventorySlotsCount = 10;
    /**
     * True shows the special-items view and false shows the storage view; any change requires a
     * full clear and rebuild.
     */
    boolean collectableVisible ;
    


	public InventoryCombinedPopup(boolean collectableIntentionVisibility) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_COMBINED_POPUP);
        collectableVisible = collectableIntentionVisibility;
        initLayout();
        // get(0) requires that at least one plan with this name exists.
        inevntorySlotCost = AssetHelper.getPlansWithName("slot_refill_new").get(0).getCostGold();
	}
	
    

    
    /*
      * Initialize option buttons  
      */
    
    public void initOptionButtons(){
        optionButtons = new VerticalContainer();
        
        // The tab for the view being shown gets the SHOP_TAB_RESOURES texture and is made
        // untouchable, so clicking it again does nothing; the other tab uses the _D texture and
        // stays clickable.
        if(collectableVisible){           
            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D, WidgetId.INVENTORY_STORAGE_BUTTON,"INVENTORY", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON));                
            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES,  WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,  "SPECIAL\nITEMS", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)); 
            collectableButton.getWidget().touchable = false;
        }
        else{

            inventoryButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES, WidgetId.INVENTORY_STORAGE_BUTTON,"INVENTORY", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON));                
            collectableButton = optionButtons.addTextButton(UiAsset.SHOP_TAB_RESOURES_D,  WidgetId.INVENTORY_SPECIAL_ITEMS_BUTTON,  "SPECIAL\nITEMS", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON)); 
            inventoryButton.getWidget().touchable = false;
        }
        
        optionButtons.setListener(this);
        // Fixed position inside buttonAndScroll, because initScrollPane adds the tab column as a
        // free actor rather than as a table cell.
        optionButtons.x = 100;
        optionButtons.y = 260;
    }

    /*
     *  this function calls all the others. 
     */
	public void initLayout() {

        Cell<Container> title  = initTitleAndCloseButton(collectableVisible ? UiText.SPECIAL_ITEMS.getText() : "INVENTORY", UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        // Shifts the first cell of the title row up by 5 and pads it 50 from the left.
        title.getWidget().getCells().get(0).padTop(-5).padLeft(50);
        createOrUpdateResourceBar();
        initOptionButtons();
        initButtonAndScrollPane();
        resourceBar.padBottom(10);
        initializeContents();
        
        
	}

    private void createOrUpdateResourceBar(){
        // On the first call the bar is created and handed to Shop.initResourceBar. On later calls,
        // including rebuilds after clear(), the existing bar is added to this popup with a top pad
        // of -15 and its values are refreshed.
        if(resourceBar == null){
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        }else{
            add(resourceBar).padTop(-15);
            Shop.updateResources(resourceBar);
        }
    }

	public void initScrollPane(){
        scrollPaneBg = new VerticalContainer();

        paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        paneBg.scaleX = 0.8f;
        // Centres the window using its unscaled width, so the 0.8 horizontal scale leaves it off
        // centre.
        paneBg.x = (this.width - paneBg.width )/2;
        paneBg.y = 17;
		scrollPaneBg.addActor(paneBg);
        // The 160 left pad keeps the scroll window clear of the tab column added on the next line.
        buttonAndScroll.add(scrollPaneBg).padLeft(160);
        buttonAndScroll.addActor(optionButtons);
 	    this.add(buttonAndScroll).left();


	}
	public void initButtonAndScrollPane(){
        buttonAndScroll = new Container();
        buttonAndScroll.width = width;
        initScrollPane();

	}

    public void initializeContents() {
        items = new Table();
        initializeItemsTable(items);

        itemScrollPane = new GameScrollPane(items, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        // Makes the pane 80% of the window width minus 20, matching the 0.8 scale; for a window
        // 1000 wide this gives 780.
        itemScrollPane.width = paneBg.width * 0.8f  - 20;
        Cell paneCell = scrollPaneBg.add(itemScrollPane).bottom().left().padBottom(13).padLeft(35);
        // Allows horizontal scrolling and disables vertical scrolling.
        itemScrollPane.setScrollingDisabled(false, true);

        paneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        paneCell.prefWidth((int)itemScrollPane.width);

        // align left
        items.align(8);

    }

    @Override
    public void initializeItemsTable(Object obj) {
         Table items = (Table) obj;
         int i = 0;

    
        if(collectableVisible){

            // Special-items view: entries with a count of 0 are skipped, as are ids with no
            // Collectable and ids beginning with "inventory", which excludes the
            // "inventorycollectable" slot counter.
            Map<String , Integer> inventoryItems = User.getCollectables();
            Iterator it = inventoryItems.entrySet().iterator();
            while(it.hasNext()){
                 Map.Entry<String, Integer> pair = (Map.Entry<String, Integer>) it.next();
                 if(pair.getValue() == 0) {
                     continue;
                 }
                 Collectable collectable = Collectable.findById(pair.getKey());
                 if(collectable == null)
                    continue;
                 if(collectable.id.startsWith("inventory"))
                    continue;
                GameAssetManager.TextureAsset asset = collectable.getSpecialItemAsset();

                InventoryCollectableItem entry = new InventoryCollectableItem(collectable, asset, pair.getValue());
                items.add(entry).padRight(-2);
            }
        }else{
             int lockedCount = 0;
             // Storage view: one tile per stored asset, then filler tiles up to the larger of 10
             // and the owned slot count. Filler tiles with an index below the owned count pass
             // true, and the rest pass false and are counted in lockedCount. For example, with 3
             // stored assets and 5 owned slots, indices 3 and 4 pass true and indices 5 to 9 pass
             // false, giving lockedCount 5.
             int maxSlotCount = Math.max(inventorySlotsCount, User.getCollectableCount("inventorycollectable"));
            InventoryAssetItem entry;
            for(Asset asset : UserAsset.getAllAssetInInventory()){
                entry = new InventoryAssetItem(asset, false, this);
                items.add(entry).padRight(-2);
                i++;
            }
            while(i < maxSlotCount){
                if(i < User.getCollectableCount("inventorycollectable")){
                      entry = new InventoryAssetItem(null , true, this);
                }else{
                    entry = new InventoryAssetItem(null, false, this);
                    lockedCount++;
                }
                items.add(entry).padRight(-2);
                i++;
            }
            
            // When no filler tile was counted, one extra false tile is appended. For example, with
            // 12 owned slots and 4 stored assets, indices 4 to 11 pass true and a 13th tile is
            // added; this also happens when stored assets already reach the maximum.
            if(lockedCount == 0){
                entry = new InventoryAssetItem(null, false, this);
                items.add(entry).padRight(-2);
            }
            
        }
    }

    public void refreshInventoryView(){
   
        // clear() drops every child, including the shared resource bar, which
        // createOrUpdateResourceBar adds back during initLayout.
        this.clear();
        collectableVisible = false;        
        initLayout();
        setTitle("INVENTORY");
    }

	@Override
	protected void pushRequiredTextureAssets() {
        setRequiredAsset( 
                                UiAsset.SHOP_ITEM_TILE.getAsset(),
                                UiAsset.SPECIAL_ITEM_BG.getAsset(),
                                UiAsset.AMOUNT_DISPLAY_BOX.getAsset(),
                                UiAsset.SHOP_TAB_RESOURES.getAsset());
	}


	@Override
	public void click(WidgetId widgetId) {
        switch (widgetId) {

            case INVENTORY_SPECIAL_ITEMS_BUTTON:               
                if(!collectableVisible){

                    // After the rebuild, the new collectableButton is already untouchable; its
                    // style's up patch is then replaced with the active-tab texture.
                    this.clear();
                    collectableVisible=true;
                    initLayout();
                    
                    Button b = collectableButton.getWidget();
                    Button.ButtonStyle buttonStyle = b.getStyle();
                    buttonStyle.up =  new NinePatch(UiAsset.SHOP_TAB_RESOURES.getPatch());
                    b.touchable = false;                  
                  
                }                     
                break;
            case INVENTORY_STORAGE_BUTTON:
                    if(collectableVisible){ 
                        this.clear();
                        collectableVisible=false;
                        initLayout();
                        setTitle("INVENTORY");
                        
                        // Applies the same active-tab treatment to the rebuilt storage tab.
                        Button b = inventoryButton.getWidget();
                        Button.ButtonStyle buttonStyle = b.getStyle();
                        buttonStyle.up =  new NinePatch(UiAsset.SHOP_TAB_RESOURES.getPatch());
                        b.touchable = false;
                 }
                break;
            case CLOSE_BUTTON:
                // Closing stashes the popup and leaves inventory mode. Any other unhandled id
                // leaves inventory mode without stashing.
                stash(false);
                KiwiGame.gameStage.stopInventoryMode();
                break;
            default:
                KiwiGame.gameStage.stopInventoryMode();
                   
                    break;

        }
        
	}
	
	
    /**
     * Requires that resourceBar has been built since the last disposeOnFinish.
     */
    public static void updateResourcesBar(){
        Shop.updateResources(resourceBar);
    }
	
    public static void disposeOnFinish() {
        if(resourceBar != null){
            resourceBar.clear();
            resourceBar = null;
        }
        occupiedSlotCount = 0;
    }
	
}
