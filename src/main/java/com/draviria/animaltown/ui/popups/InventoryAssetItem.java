/*
 * Builds one tile of the inventory grid. The tile shows one of three things: an owned asset with
 * its count, reward stats and sell/place buttons; an empty free slot; or a locked slot that offers
 * a gold purchase. The constructor only picks the slot state, from whether an asset was given and
 * from the free-slot flag. The widgets are built later, when lazyInitialize dispatches on that
 * state. Button clicks come back through click, which opens the sell popup, starts the stage's
 * inventory mode, or opens the slot purchase popup, using the owning InventoryCombinedPopup to
 * stash the popup or to receive a refresh.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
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
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserAsset;

import java.util.Arrays;
import java.util.List;

public class InventoryAssetItem extends VerticalContainer implements LazyLoader, IClickListener {
    public enum InventorySlotState{
        ASSET,
        FREE,
        BUYSLOT
    }


    /**
     * Category keys in a fixed order. The list from Arrays.asList has a fixed size, so calling add
     * or remove on it throws UnsupportedOperationException.
     */
    public static List<String> categoryOrder = Arrays.asList("houses",
                                                             "townbldgs",
                                                             "trees",
                                                             "crops",
                                                             "decorations");
    /**
     * Number of inventory copies of the asset. initialize sets it, and initAssetSlot sets it
     * again. It is 0 for a free slot and is left untouched for a buy slot.
     */
    private int assetCount = 0;
    private Asset asset ;
    private Container itemBg = null;
    private VerticalContainer inventoryAssetitem = null;
    private TextureAssetImage inventoryAssetimg = null;
    /**
     * Starts as BUYSLOT, and initialize always overwrites it before any widgets are built.
     */
    private InventorySlotState state = InventorySlotState.BUYSLOT;
    private TextureAssetImage freeSlotImg = null;
    private TextureAssetImage lockedSlotImg = null;
    public InventoryCombinedPopup parentPopup = null;
    Container buttons = null;
    /**
     * The sell and place button cells are null until initAssetSlot has run for an asset slot.
     */
    Cell<Button> sellB = null;
    Cell<Button> placeB = null;

    public InventoryAssetItem(Asset _asset, boolean isFreeSlot, InventoryCombinedPopup _parentPopup) {
        // The widget id suffix is the asset name, or FREESLOT or BUYSLOT when there is no asset.
        // It has to be computed inline because it is an argument to the superclass constructor.
        super(UiAsset.SHOP_ITEM_TILE, _asset != null ? WidgetId.INVENTORY_ITEM.setSuffix(_asset.name) :
                                      WidgetId.INVENTORY_ITEM.setSuffix(isFreeSlot ? "FREESLOT" : "BUYSLOT"));
        this.width = UiAsset.SHOP_ITEM_TILE.getWidth();
        this.height = UiAsset.SHOP_ITEM_TILE.getHeight();
        asset = _asset;
        parentPopup = _parentPopup;
        // Only decides the state here. The visible widgets wait for lazyInitialize.
        initialize(isFreeSlot);
    }

    /**
     * A non-null asset always wins over isFreeSlot, so an asset passed together with isFreeSlot
     * true still gives an ASSET slot.
     */
    public void initialize(boolean isFreeSlot){
        if( asset != null ){
            // A null inventory list counts as zero copies.
            assetCount = (UserAsset.getInventoryUserAssetList(asset) != null ? UserAsset.getInventoryUserAssetList(asset).size() : 0);
            state = InventorySlotState.ASSET;
        }
        else if(isFreeSlot){
            assetCount = 0;
            state =  InventorySlotState.FREE;
        }
        else{
            state = InventorySlotState.BUYSLOT;
        }
    }

    /**
     * Builds the asset tile once: title, image, reward stats, count and buttons. The null check on
     * inventoryAssetitem turns repeat calls into no-ops. It needs a non-null asset.
     */
    public void initAssetSlot(){
        if( inventoryAssetitem == null ){
            addLabel(asset.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class)).top().center().padTop(5).padLeft(10);
            inventoryAssetitem = new VerticalContainer();
            inventoryAssetimg = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
            inventoryAssetitem.add(inventoryAssetimg);
            inventoryAssetitem.unSetRequiredImage(inventoryAssetimg);
            add(inventoryAssetitem).top().center().padTop(-3).expandY() ;

            buttons = new Container(WidgetId.INVENTORY_PLACE_BUTTON);
            buttons.width = width;
            buttons.setListener(this);

            // Selling is enabled only when the asset has a displayOrder other than -1 and the
            // current location supports it. Otherwise the disabled texture is used for both normal
            // and highlighted looks, and touchable is false so no click arrives.
            if(asset.displayOrder != -1 && Config.CURRENT_LOCATION.isSupported(asset)){
                sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON, UiAsset.INVENTORY_SELL_BUTTON_H, WidgetId.INVENTORY_SELL_BUTTON).padLeft(8);
                sellB.getWidget().touchable = true;
            }
            else{
                sellB = buttons.addImageButton(UiAsset.INVENTORY_SELL_BUTTON_D, UiAsset.INVENTORY_SELL_BUTTON_D, WidgetId.INVENTORY_SELL_BUTTON).padLeft(8);
                sellB.getWidget().touchable = false;
            }

            // Placing depends only on whether the current location supports the asset.
            if(Config.CURRENT_LOCATION.isSupported(asset)){
                placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON, UiAsset.INVENTORY_PLACE_BUTTON_H, WidgetId.INVENTORY_PLACE_BUTTON).padLeft(5);
                placeB.getWidget().touchable = true;
            }
            else{
                placeB = buttons.addImageButton(UiAsset.INVENTORY_PLACE_BUTTON_D, UiAsset.INVENTORY_PLACE_BUTTON_D, WidgetId.INVENTORY_PLACE_BUTTON).padLeft(5);
                placeB.getWidget().touchable = false;
            }

            Table stats = new Table();
            Label.LabelStyle statsStyle = KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_ITEM_STATS.getName(), Label.LabelStyle.class);
            AssetCategory category = asset.getAssetCategory();
            DbResource.Resource mainRes = category.getMainResource();
            // Reward stats are added only for assets whose displayOrder is not -1. Other assets
            // show just the count label.
            if (asset.displayOrder != -1) {
                AssetStateReward mainReward = asset.getLastState().getReward(mainRes, 1);
                GameAssetManager.TextureAsset mainResIcon = mainRes.getMarketRewardIcon();
                TextureAssetImage mainResIconImg = new TextureAssetImage(mainResIcon);
                stats.add(mainResIconImg).padTop(5);
                String rewards = ShopItem.getRewards(mainRes, mainReward, asset);
                Label rewardsLabel = new Label(rewards, statsStyle);
                stats.add(rewardsLabel).center().expand();
            }

            // Recounted at build time, so the label matches the inventory when the tile is lazily
            // shown rather than when it was constructed. For example, 3 copies in the list give
            // "+3".
            assetCount = (UserAsset.getInventoryUserAssetList(asset) != null ? UserAsset.getInventoryUserAssetList(asset).size() : 0);
            String showCount = "+" + assetCount;
            // This local label shadows the assetCount field, so the field still holds the int
            // count set just above.
            Label assetCount = new Label(showCount, statsStyle);
            stats.add(assetCount);
            add(stats).prefWidth(130).prefHeight(35).padBottom(-3).padRight(3).padTop(-5);
            add(buttons).padTop(-3).padBottom(20);

        }
    }

    /**
     * Builds the locked-slot overlay once, guarded by lockedSlotImg. It adds a purchase button
     * whose text is the slot cost from InventoryCombinedPopup.
     */
    public void initLockedSlot(){
        if( lockedSlotImg == null){
            lockedSlotImg = new TextureAssetImage(UiAsset.SHOP_ITEM_TILE_LOCKED);
            lockedSlotImg.y = 8;
            addActor(lockedSlotImg);
            Container buySlot = new VerticalContainer();
            buySlot.width = this.width;
            buySlot.height = this.height/2 - 10;
            buySlot.addLabel("BUY ANOTHER SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE)).top().padTop(10);
            VerticalButtonView purchasebutton = new VerticalButtonView(UiAsset.BUTTON_MID, UiAsset.GOLD_BUTTON, "" + InventoryCombinedPopup.inevntorySlotCost, this, KiwiGame.getSkin(), WidgetId.INVENTORY_ITEM_BUYSLOT_BUTTON, true);
            // Clicks on the purchase button reach click with INVENTORY_ITEM_BUYSLOT_BUTTON.
            purchasebutton.setListener(this);
            buySlot.add(purchasebutton).top().expand();
            buySlot.y = -20;
            addActor(buySlot);
        }
    }

    /**
     * Builds the empty-slot image and label once, guarded by freeSlotImg.
     */
    public void initFreeSlot(){
        if( freeSlotImg == null ){
            freeSlotImg = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
            Label emptyLabel = new Label("EMPTY SLOT", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
            Container freeSlot = new VerticalContainer();
            freeSlot.width = this.width;
            // The container height is the image height plus the label height plus 20, which leaves
            // room for the 10 pixels of label padding.
            freeSlot.height = freeSlotImg.height  + emptyLabel.height + 20;
            freeSlot.add(freeSlotImg).top();
            freeSlot.add(emptyLabel).top().padTop(10);
            freeSlot.y = 50;
            addActor(freeSlot);
        }
    }

    @Override
    public void lazyInitialize() {
        // Dispatches on the state set in initialize. The three named cases cover every enum value,
        // so default does nothing.
        switch (state){
        case ASSET:
            initAssetSlot();
            break;
        case FREE:
            initFreeSlot();
            break;
        case BUYSLOT:
            initLockedSlot();
            break;
            default:
                break;
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void click(WidgetId widgetId) {
        UserAsset userAsset = null;
        switch (widgetId){
        case INVENTORY_ITEM_BUYSLOT_BUTTON:
            // open popup
            InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", parentPopup);
            break;
        case INVENTORY_PLACE_BUTTON:
            // Stashes the inventory popup before entering inventory mode on the stage, then places
            // the first copy in the asset's inventory list.
            parentPopup.stash(false);
            KiwiGame.gameStage.startInventoryMode();
            List<UserAsset> uassets = UserAsset.getInventoryUserAssetList(asset);
            if( uassets != null && uassets.size() > 0 ) {
                userAsset = uassets.get(0);
            }
            // No copy is left to place once the last one was sold or placed.
            if (userAsset != null) userAsset.placeInventoryItem();
            break;
        // Sells the first copy in the inventory list. userAsset stays null when that list is null
        // or empty, and this item is handed to the sell popup.
        case INVENTORY_SELL_BUTTON:
            uassets = UserAsset.getInventoryUserAssetList(asset);
            if( uassets != null && uassets.size() > 0 ) {
                userAsset = uassets.get(0);
            }
            PopupGroup.addPopUp(new SellItemPopup(userAsset, KiwiGame.getSkin(), this));
            break;
        }
    }

    public Asset getAssociatedAsset(){
        return asset;
    }
}
