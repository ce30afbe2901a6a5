/*
 * Builds a confirmation popup for selling one owned asset and, on confirmation, credits the sale
 * price and removes the asset from the inventory or from the game stage. The constructor takes the
 * asset from the UserAsset or, when that is null, from the inventory tile. It reads the price once
 * into priceResource and price, then lays out the description, the image and the sell button.
 * click() runs sell() only when a UserAsset exists, and sell() refreshes the tile's parent popup
 * when a tile was given.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;

import java.util.Map;

/**
 * Confirms selling an asset, from storage (tile given) or from the map, for its market price
 * after any sale discount.
 */
public class SellItemPopup extends PopUp {

    /**
     * May be null; the sell button then only hides the popup, and nothing is paid or removed.
     */
    private UserAsset userAsset;
    /**
     * Inventory tile the popup was opened from; null for map sales, and then no inventory view is
     * refreshed after selling.
     */
    private InventoryAssetItem tile;
    /**
     * Defaults kept when the asset has no cost, so a sale then puts 0 silver into the difference
     * map.
     */
    private DbResource.Resource priceResource = DbResource.Resource.SILVER;
    private int price = 0;

    public SellItemPopup(UserAsset ua, CustomSkin skin, InventoryAssetItem tile) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SELL_ITEM_POPUP);
        this.userAsset = ua;
        this.tile = tile;
        // When ua is null, tile must be non-null or this line throws a NullPointerException.
        Asset asset = ua != null ? ua.getAsset() : tile.getAssociatedAsset();
        AssetCost cost = ShopItem.getAssetCostWithoutDiscount(asset);
        if (cost != null) {
            priceResource = cost.getResource();
            // The shown and credited price is the cost's getCostAfterAnyDiscount value, read here
            // once; later discount changes do not update the popup.
            price = cost.getCostAfterAnyDiscount();
        }
        initTitleAndCloseButton(UiText.SELL_ITEM.getText(), 318, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SELL_ITEM_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padRight(18).padTop(11);
        VerticalContainer window = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        window.x = (width - window.width) / 2;
        window.y = 82;
        addActor(window);
        window.add(new Label("Sell " + asset.name.toUpperCase() + " for", skin.getStyle(LabelStyleName.SELL_ITEM_DESC)));
        window.add(new Label(price + " " + priceResource.getName().toUpperCase() + "?", skin.getStyle(LabelStyleName.SELL_ITEM_NAME)));
        Container imageContainer = new Container(UiAsset.MOVE_ITEM_ITEMBG);
        TextureAssetImage image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        // The market image is drawn at 80% size, offset 12,10 inside the item background.
        image.scaleX = image.scaleY = 0.8f;
        image.x = 12;
        image.y = 10;
        imageContainer.addActor(image);
        setRequiredImage(image);
        window.add(imageContainer).expand().bottom().padBottom(7);
        addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.SELL_MAIN_BUTTON, UiText.SELL_ITEM.getText(),
                skin.getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON)).expand().bottom().padBottom(24);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SELL_MAIN_BUTTON:
                // Without a UserAsset there is nothing to remove, so the sell button just closes.
                if (userAsset != null) {
                    sell();
                }
                stash(false);
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
            default:
                break;
        }
    }

    private void sell() {
        // Collects every resource change so they are applied together at the end, after the asset
        // is gone.
        Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
        difference.put(priceResource, price);
        // Inventory items are not on the stage, so only the inventory entry is removed.
        if (userAsset.isInventoryItem) {
            userAsset.removeAssetFromInventory();
        } else {
            // A placed decoration takes its happiness back, and a house frees its place.
            if (userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)) {
                // The happiness is put as a negative amount, e.g. a decoration with happiness
                // count 5 adds HAPPINESS -5 next to the price credit.
                difference.put(DbResource.Resource.HAPPINESS, -userAsset.getHappinessCount());
            }
            if (userAsset.getAsset().isCountableHouse()) {
                // Static counter, decremented once per sold countable house.
                User.houseCount--;
            }
            // The actor leaves the stage before the user asset itself is removed.
            KiwiGame.gameStage.removeActor(userAsset.getAssociatedActor());
            userAsset.remove();
        }
        User.updateResourceCount(difference);
        if (tile != null) {
            tile.parentPopup.refreshInventoryView();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
