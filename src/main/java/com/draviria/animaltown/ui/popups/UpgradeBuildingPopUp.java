/*
 * Shows what upgrading a placed building to its next level requires and lets the player either pay
 * gold to skip the missing items or start the upgrade. The constructor reads the upgrade state
 * from the actor's asset, then initializePopup builds the title, a preview of the next level, one
 * tile per required collectable or resource, and the main button. The button's label text decides
 * what a click does: the "buy all" label pays for missing items, while the "upgrade to level"
 * label stashes the popup and starts the state transition. checkAndToggleMainButton picks the
 * label and enabled state from the tiles' quantities, and the level lock check runs after it in
 * every case.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.RequiredItemTile;
import com.draviria.animaltown.ui.common.RequiredResourceTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeBuildingPopUp extends PopUp implements IClickListener {

    /**
     * Content is rebuilt by checkAndToggleMainButton and checkAndLockUpgradeButton; the text of
     * its LABEL_NAME cell is what click compares against.
     */
    protected CompositeButton mainButton;
    VerticalContainer requiredItemsVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
    /**
     * Stays null until showCollectableItemsView fills it; getTotalValue, canBuyAllItems and
     * isAllRequiredItemsExist all iterate it.
     */
    protected List<RequiredItemTile> requiredItemList = null;
    PlaceableActor actor;
    AssetState upgradeState;

    public UpgradeBuildingPopUp(PlaceableActor placeableActor, CustomSkin skin) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(placeableActor.name));
        actor = placeableActor;
        this.skin = skin;
        // Captured once, so the requirements listed and the transition started on confirm come
        // from the same state.
        upgradeState = actor.userAsset.getAsset().getUpgradeState();
        initializePopup();
    }

    private void initializePopup() {
        initTitleAndCloseButton(actor.userAsset.getAsset().name + " - Level " + actor.userAsset.getLevel(), 370, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON).padRight(15).padBottom(10);
        // Previews the last state at the next level; the level 1 tiled asset of that state is
        // passed as the fallback texture.
        TextureAssetImage nextLevelImage = new TextureAssetImage(
                actor.userAsset.getAsset().getLastState().getTiledAsset(actor.userAsset.getLevel() + 1),
                actor.userAsset.getAsset().getLastState().getTiledAsset(1),
                false);
        nextLevelImage.x = 15;
        nextLevelImage.y = 140;
        nextLevelImage.scaleY = 0.92f;
        nextLevelImage.scaleX = 0.92f;
        addActor(nextLevelImage);

        setRequiredImage(nextLevelImage);
        // Must run before mainButton is built, because its value label comes from getTotalValue,
        // which iterates requiredItemList and would throw while it is still null.
        showCollectableItemsView();
        requiredItemsVC.x = 250;
        requiredItemsVC.y = 90;
        addActor(requiredItemsVC);

        // Starts with the "buy all" label and the total skip cost; checkAndToggleMainButton below
        // may replace that label.
        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE,
                UiAsset.BUTTON_XLARGE_H,
                LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL,
                UiAsset.COST_DISPLAY_GOLD,
                UiAsset.COST_DISPLAY_GOLD_H,
                TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
                WidgetId.UPGRADE_CONFIRM_BUTTON,
                WidgetId.LABEL_NAME,
                "" + getTotalValue(),
                UiText.POPUP_BUY_ALL.getText(),
                this);

        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(7);
        mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(30);
        mainButton.setListener(this);
        add(mainButton).right().padRight(77).padBottom(24);
        checkAndToggleMainButton();
    }

    /**
     * Sums every tile's skip cost, e.g. tiles costing 5 and 12 give 17; an empty list gives 0.
     */
    private int getTotalValue() {
        int totalCost = 0;
        for (RequiredItemTile requiredItemTile : requiredItemList) {
            totalCost = totalCost + requiredItemTile.getSkipCost();
        }
        return totalCost;
    }

    /**
     * Reads the "min_game_level" property for level + 1 and parses the first value. If the
     * player's XP level is lower (for example 8 against a required 10), the button is disabled and
     * its content is replaced by a lock icon and an "unlock at level 10" label. An empty property
     * list or a non-numeric value throws here.
     */
    private void checkAndLockUpgradeButton() {

        int reqMinLevel = Integer.parseInt(AssetProperty.getValue(actor.userAsset.getAsset().id, actor.userAsset.getLevel() + 1, "min_game_level").get(0).value);
        if (User.getLevel(DbResource.Resource.XP) < reqMinLevel) {
            disableMainButton();
            mainButton.clear();
            Container overlayContainer = new Container();
            TextureAssetImage lockIcon = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
            Label levelLabel = new Label(UiText.UNLOCK_ASSET_AT_LEVEL.getText() + reqMinLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            overlayContainer.add(lockIcon).padLeft(10).padTop(15);
            overlayContainer.add(levelLabel).padLeft(3).padTop(15);
            mainButton.add(overlayContainer).padLeft(27).padBottom(13);
        }
    }


    /**
     * Lays out all collectable tiles first and then all resource tiles, stacking them downward
     * from y = 160. Collectable tiles are 82 apart and resource tiles 72 apart, so two
     * collectables and one resource sit at y 160, 78 and -4.
     */
    private void showCollectableItemsView() {

        Collection<AssetStateCollectable> collectables = upgradeState.getAllCollectables(actor.userAsset.getLevel());

        int tileX = 22;
        int tileY = 160;

        requiredItemList = new ArrayList<RequiredItemTile>();
        for (AssetStateCollectable collectableItem : collectables) {
            RequiredCollectableTile itemView = new RequiredCollectableTile(collectableItem, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredItemList.add(itemView);
            itemView.x = tileX;
            itemView.y = tileY;
            tileY -= 82;
            requiredItemsVC.addActor(itemView);
        }

        Collection<AssetStateCost> resources = upgradeState.getAllCosts(actor.userAsset.getLevel());

        for (AssetStateCost costItem : resources) {
            RequiredResourceTile itemView = new RequiredResourceTile(costItem, this, actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredItemList.add(itemView);
            itemView.x = tileX;
            itemView.y = tileY;
            tileY -= 72;
            requiredItemsVC.addActor(itemView);
        }
    }

    /**
     * The null check covers calls made before mainButton has been assigned.
     */
    public void updateSkipCostLabel() {
        if (mainButton != null) {
            mainButton.updateValueLabel("" + getTotalValue());
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

            case UPGRADE_CONFIRM_BUTTON:
                // The label shown decides the action: "buy all" means some items are missing, and
                // any other label means the upgrade itself.
                if (((Label) (mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget())).getText().equals(UiText.POPUP_BUY_ALL.getText())) {
                    // With too little gold, the gold popup is shown for the full total; otherwise
                    // each tile handles its own purchase through onPurchase.
                    if (User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                        JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.UPGRADE_ASSET, "", "");
                    } else {
                        for (RequiredItemTile requiredItemTile : requiredItemList) {
                            requiredItemTile.onPurchase();
                        }
                    }
                } else {
                    // Every tile adds its own collectable and resource amounts into the two maps,
                    // which are then handed to the actor together with the upgrade state.
                    stash();
                    Map<DbResource.Resource, Integer> resourceCostMap = new HashMap<DbResource.Resource, Integer>();
                    Map<Collectable, Integer> collectableCostMap = new HashMap<Collectable, Integer>();
                    for (RequiredItemTile collectableItemView : requiredItemList) {
                        collectableItemView.addCollectableCost(collectableCostMap);
                        collectableItemView.addResourceCost(resourceCostMap);
                    }
                    actor.checkAndStartSpecifiedStateTransition(upgradeState, resourceCostMap, collectableCostMap);
                }

                break;
            case CLOSE_BUTTON:
                stash();
                break;
        }
    }

    protected void enableMainButton() {
        mainButton.touchable = true;
        mainButton.setBackground(mainButton.mainButtonUpAsset.getPatch());
    }

    protected void disableMainButton() {
        mainButton.touchable = false;
        mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }

    /**
     * Returns false as soon as one tile is short and has a skip cost of zero or less, since such
     * an item cannot be bought with gold; tiles that are already satisfied are ignored.
     */
    private boolean canBuyAllItems() {
        for (RequiredItemTile requiredItemTile : requiredItemList) {
            if (requiredItemTile.getRequiredQuantity() > requiredItemTile.getCurrentQuantity()) {
                if (requiredItemTile.getSkipCost() <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only when every tile's current quantity meets its required quantity; an empty list
     * counts as true.
     */
    private boolean isAllRequiredItemsExist() {
        for (RequiredItemTile requiredItemTile : requiredItemList) {
            if (requiredItemTile.getRequiredQuantity() > requiredItemTile.getCurrentQuantity())
                return false;
        }
        return true;
    }

    @Override
    public void checkAndToggleMainButton() {

        if (isAllRequiredItemsExist()) {
            mainButton.clear();
            mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1),
                    KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(7).center().expand().padRight(6);
            enableMainButton();
            checkAndLockUpgradeButton();
        } else if (canBuyAllItems()) {
            updateSkipCostLabel();
            checkAndLockUpgradeButton();

        } else {
            mainButton.clear();
            mainButton.addLabel(UiText.UPGRADE_TO_LEVEL.getText() + " " + Integer.toString(actor.userAsset.getLevel() + 1),
                    KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME).padBottom(7).center().expand().padRight(6);
            disableMainButton();
            checkAndLockUpgradeButton();
        }
    }
}
