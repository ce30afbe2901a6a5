/*
 * Popup that holds one RequiredCollectableTile for each collectable the actor's current state
 * needs at its level, and drives a single main button from those tiles. While something is missing
 * and every missing tile has a gold price, the button is a buy-all offer showing the summed skip
 * costs. Otherwise it becomes a complete button, enabled only when every item is present.
 * checkAndToggleMainButton runs at construction and after each tile purchase. click tells the two
 * modes apart by the button's label text, and starting stashes the popup, sums what the tiles need
 * and hands that to the actor.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the items the asset's current activity needs; the missing ones can be bought for gold, and
 * once all are there the activity starts (as UpgradeBuildingPopUp does for upgrades).
 */
public class CompleteAssetPopup extends PopUp {

    private PlaceableActor actor;
    private AssetState state;
    private CompositeButton mainButton;
    /**
     * The tiles in layout order; the total, the button state and buy-all all iterate over this
     * list.
     */
    private List<RequiredItemTile> requiredItemList = new ArrayList<RequiredItemTile>();

    public CompleteAssetPopup(PlaceableActor placeableActor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.COMPLETE_BUILDING_POPUP);
        actor = placeableActor;
        this.skin = skin;
        // The state is captured when the popup opens, and completing later starts a transition for
        // this captured state.
        state = actor.userAsset.getState();
        Asset asset = actor.userAsset.getAsset();
        initTitleAndCloseButton(asset.name.toUpperCase(), 370, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON).padRight(15).padBottom(10);
        TextureAssetImage image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        image.x = 15;
        image.y = 140;
        addActor(image);
        setRequiredImage(image);

        VerticalContainer itemsView = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
        itemsView.x = 250;
        itemsView.y = 90;
        // Tiles are placed absolutely from y = 160 downward in steps of 82, so the first three sit
        // at 160, 78 and -4.
        int tileY = 160;
        for (AssetStateCollectable collectable : state.getAllCollectables(actor.userAsset.getLevel())) {
            RequiredCollectableTile tile = new RequiredCollectableTile(collectable, this, actor, JamPopup.JamPopupSource.COMPLETE_ASSET);
            requiredItemList.add(tile);
            tile.x = 22;
            tile.y = tileY;
            tileY -= 82;
            // addActor bypasses the table cells, so VerticalContainer's row-per-add override does
            // not apply and the x and y set above are kept.
            itemsView.addActor(tile);
        }
        addActor(itemsView);

        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL,
                UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
                WidgetId.COMPLETE_ASSET_POPUP_MAIN_BUTTON, WidgetId.LABEL_NAME, "" + getTotalValue(),
                UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText(), this);
        mainButton.setListener(this);
        add(mainButton).right().padRight(77).padBottom(24);
        // Sets the starting mode, so if nothing is missing the buy-all content is replaced at
        // once.
        checkAndToggleMainButton();
    }

    private int getTotalValue() {
        int total = 0;
        for (RequiredItemTile tile : requiredItemList) {
            total += tile.getSkipCost();
        }
        return total;
    }

    private boolean isMissing(RequiredItemTile tile) {
        return tile.getRequiredQuantity() > tile.getCurrentQuantity();
    }

    @Override
    public void checkAndToggleMainButton() {
        // Both flags start true, so an empty tile list counts as all present and gives an enabled
        // complete button.
        boolean allPresent = true, canBuyAll = true;
        for (RequiredItemTile tile : requiredItemList) {
            allPresent &= !isMissing(tile);
            // A tile blocks buy-all only when it is short and has no price.
            canBuyAll &= !isMissing(tile) || tile.getSkipCost() > 0;
        }
        // For example, one tile short with skipCost 9 and another full gives allPresent false and
        // canBuyAll true, so the label shows 9 and the buy-all layout stays.
        if (!allPresent && canBuyAll) {
            mainButton.updateValueLabel("" + getTotalValue());
            return;
        }
        // The buy-all layout is replaced by a plain complete label under the same LABEL_NAME id,
        // which click reads back.
        mainButton.clear();
        mainButton.addLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME)
                .padBottom(7).center().expand();
        // When something is short and cannot be bought, the complete label is shown but the button
        // cannot be touched and has the disabled background.
        mainButton.touchable = allPresent;
        mainButton.setBackground(allPresent ? mainButton.mainButtonUpAsset.getPatch() : UiAsset.BUTTON_XLARGE_D.getPatch());
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case COMPLETE_ASSET_POPUP_MAIN_BUTTON:
                // The mode is recognised by comparing the label's text with the buy-all text.
                if (((Label) mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget()).getText().equals(UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {
                    // The total is checked against the user's gold once here, and each tile's
                    // onPurchase then checks its own cost again.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.COMPLETE_ASSET, "", "");
                    } else {
                        for (RequiredItemTile tile : requiredItemList) {
                            // Each purchase calls checkAndToggleMainButton, so once the last
                            // missing item is bought the button switches to complete.
                            tile.onPurchase();
                        }
                    }
                } else {
                    // The popup is stashed before the transition starts.
                    stash();
                    Map<Collectable, Integer> collectableCost = new HashMap<Collectable, Integer>();
                    for (RequiredItemTile tile : requiredItemList) {
                        tile.addCollectableCost(collectableCost);
                    }
                    // The summed map is the collectable cost that the actor's transition is
                    // started with.
                    actor.checkAndStartSpecifiedStateTransition(state, null, collectableCost);
                }
                break;
            case CLOSE_BUTTON:
                stash();
                break;
            default:
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
