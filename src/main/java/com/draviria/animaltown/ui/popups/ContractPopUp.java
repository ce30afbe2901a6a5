/*
 * Shows a full-screen list of contract tiles for an upgradeable building, one per level from 1 to
 * the asset's max level, in a horizontally scrolling row. Each tile shows the first post-contract
 * reward, the contract duration and the first contract cost, and is locked above the building's
 * current level. Clicking an unlocked tile runs the cost checks through JamPopup, sums the costs
 * per resource, records the chosen level on the user asset and starts the contract state
 * transition. An Upgrade button, shown only when the building can be upgraded and is not already
 * upgrading, stashes this popup and opens the upgrade popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCost;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;
import java.util.Map;

public class ContractPopUp extends PopUp {

    /**
     * The skin is read once when the popup is built and is used only for the Upgrade button style.
     */
    private CustomSkin skin = KiwiGame.getSkin();

    private UpgradeableActor actor;

    public ContractPopUp(UpgradeableActor actor) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CONTRACT_POPUP);

        this.actor = actor;

        initializeBackground();
        // The title reads as the asset name, then " - Level " and the current level; it is placed
        // at 396 and spans the popup width.
        initTitleAndCloseButton(actor.userAsset.getAsset().name + " - Level " + actor.userAsset.getLevel(), 396, (int) width,
                UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_48_CUSTOM_BROWN);

        // Contents are built last, so the scroll pane's table cell and the Upgrade button cell
        // come after what initTitleAndCloseButton adds.
        initializeContents(actor);
    }

    private void initializeBackground() {
        Image itemWindows = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);

        // This centres the scroll window horizontally and shifts it 1 left; for example, a width
        // of 800 and a window width of 700 give x = 49.
        itemWindows.x = (width - itemWindows.width) / 2 - 1;
        itemWindows.y = 88;

        addActor(itemWindows);
    }

    //---------------------------------------------------------//
    //                     BUTTONS AND LABELS                  //
    //---------------------------------------------------------//

    private void initializeContents(UpgradeableActor actor) {
        Table itemsMenuTable = new Table();
        FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsMenuTable);
        // Horizontal scrolling is on and vertical scrolling is off, so any tiles beyond the
        // visible width are reached by flicking sideways.
        itemsMenuScrollPane.setScrollingDisabled(false, true);
        Cell<FlickScrollPane> cell = add(itemsMenuScrollPane).top().expand().left().padLeft(33).padTop(-66);

        fillInItemMenuTable(itemsMenuScrollPane, actor);

        // The preferred width fits four tiles plus 40, so four tiles are in view at once and any
        // further levels need scrolling.
        cell.prefWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()*4 + 40);
        itemsMenuTable.align(8);

        // The button appears only if the actor is upgradable and either no next activity is queued
        // or the current state's activity is not an upgrade.
        if (actor.isUpgradable() && (actor.userAsset.getNextActivity() == null || !actor.userAsset.getState().getActivity().isUpgrade())) {
            addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.UPGRADE_BUTTON, "Upgrade", skin.getStyle(TextButtonStyleName.UPGRADE_BUTTON)).right().expand().padRight(33).bottom().padBottom(17);
            ((TextButton) getCell(WidgetId.UPGRADE_BUTTON).getWidget()).padBottom(8);
            // This replaces the -66 top padding set above, so the scroll row drops lower whenever
            // the Upgrade button is present.
            cell.padTop(8);
        }
    }

    private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane, PlaceableActor actor) {
        // The widget of the pane is the table created in initializeContents, so the tiles added
        // here go into that table.
        Table itemsTable = (Table) itemsMenuScrollPane.getWidget();
        int maxLevel = actor.userAsset.getAsset().getMaxLevel();

        // Levels run from 1 to maxLevel inclusive; a max level of 0 adds no tiles.
        for (int i = 1; i <= maxLevel; i++) {
            AssetState contractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            AssetState postContractState = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.POSTCONTRACT);
            // Costs come from the ZCONTRACT state and rewards from the POSTCONTRACT state, each
            // looked up for level i.
            List<AssetStateCost> assetStateCosts = contractState.getAllCosts(i);
            List<AssetStateRewardCollectable> rewardCollectables = postContractState.getRewardCollectables(i);
            // The duration is also taken from the contract state for level i, so each tile has its
            // own duration, costs and rewards.
            ContractItem item = new ContractItem(i, actor, actor.getActivityDuration(contractState, i), assetStateCosts, rewardCollectables,this);
            itemsTable.add(item).padRight(5);
        }
    }
    
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case UPGRADE_BUTTON:
                // The popup is stashed before the upgrade popup is shown; other ids, including
                // close, fall through to PopUp.click.
                stash();
                UpgradeableActor.showUpgradePopUp(actor);
                break;
            default:
                super.click(widgetId);
        }
    }

    @Override
    public void unfocus() {}

    @Override
    public void focus() {}

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.NEWS_TIME_COUNTER.getAsset(), UiAsset.GENERATOR_ITEM_TILE.getAsset(),
                UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * One tile per contract level; contractId is both the tile's level and the value stored as the
     * contract level on click.
     */
    private class ContractItem extends VerticalContainer implements IClickListener {
        int contractId;
        private List<AssetStateCost> costs;
        private List<AssetStateRewardCollectable> rewards;
        private int activityTime;
        private ContractPopUp parent;
        private PlaceableActor actor;

        public ContractItem(int contractId, PlaceableActor actor, int activityDuration, List<AssetStateCost> aStateCosts, List<AssetStateRewardCollectable> rewards, ContractPopUp parent) {
            super(UiAsset.GENERATOR_ITEM_TILE, WidgetId.CONTRACT_ITEM);
            this.contractId = contractId;
            this.costs = aStateCosts;
            this.rewards = rewards;
            this.activityTime = activityDuration;
            this.parent = parent;
            this.actor = actor;
            initialize();
        }

        private void initialize() {
            int rewardQuantity = 0;
            // Only the first reward is shown; with no rewards a placeholder text is drawn and the
            // quantity label stays at X0.
            if(rewards.size() > 0) {
                AssetStateRewardCollectable reward = rewards.get(0);
                rewardQuantity = reward.quantity;
                GameAssetManager.TextureAsset specialItem = ((Collectable) reward.getReward()).getSpecialItemAsset();
                TextureAssetImage img = new TextureAssetImage(specialItem);
                img.x = 7;
                img.y = -20 ;
                addActor(img);
                specialItem.isLoaded();
            } else {
                Label defaultText = new Label("No Reward\nMentioned\nin CMS", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
                defaultText.x = 7;
                defaultText.y = height/2 + -20;
                addActor(defaultText);
            }

            String text = "Contract " + contractId;
            Label contractLabel = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
            contractLabel.setAlignment(1);
            add(contractLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth()).top().padTop(5);

            // The level label repeats contractId, so "Contract 3" is paired with "Level 3".
            text = "Level " + contractId;
            Label levelLabel = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_CUSTOM_BROWN));
            levelLabel.setWrap(true);
            levelLabel.setAlignment(1);
            add(levelLabel).minWidth(UiAsset.GENERATOR_ITEM_TILE.getWidth() - 35).top().padTop(-7).padLeft(-10);

            Label quantity = new Label("X" + rewardQuantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
            add(quantity).bottom().expand().padTop(115).left().padLeft(105);

            // The duration is multiplied by 1000 before formatting, so 90 is passed to
            // getTimeTextFromDuration as 90000.
            String time = Utility.getTimeTextFromDuration(activityTime*1000);
            Label activityTime = new Label(time, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
            add(activityTime);

            UiAsset costButtonIcon;
            int assetCost = 0;
            // With no costs, the button shows the coin icon and 0. Otherwise only the first cost
            // sets the icon and amount.
            if (costs == null || costs.isEmpty()) {
                costButtonIcon = UiAsset.SHOP_COIN_COST;
            }
            else {
                assetCost = costs.get(0).quantity;
                if (costs.get(0).getResource().equals(DbResource.Resource.GOLD)) {
                    costButtonIcon = UiAsset.SHOP_GOLD_COST;
                }
                else {
                    costButtonIcon = UiAsset.SHOP_COIN_COST;
                }
            }
            addTextButton(costButtonIcon, WidgetId.SHOP_BUY_BUTTON,
                            "" + assetCost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)))
                            .bottom().padBottom(15).padRight(10).expand();

            // Tiles at or below the building's level get this tile as their click listener; higher
            // tiles get a locked overlay and no listener.
            if(contractId <= actor.userAsset.level) {
                this.setListener(this);
            } else {
                VerticalContainer container = new VerticalContainer(UiAsset.GENERATOR_ITEM_TILE_LOCKED);

                Label locked = new Label("Locked\nuntil\nLevel " + contractId, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
                locked.setAlignment(1, 1);
                container.add(locked).center().padTop(60);

                Label upgrade = new Label("Upgrade this\nbuilding to unlock ", KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
                upgrade.setAlignment(1, 1);
                container.add(upgrade).top().expand().padTop(-5).padLeft(5);

                this.addActor(container);
            }
        }

        @Override
        public void click(WidgetId widgetId) {
            // If JamPopup.show returns true for any cost, the click ends here, before the popup is
            // stashed or any cost is summed.
            for(AssetStateCost cost : costs) {
                if(JamPopup.show(actor.userAsset.getAsset(), cost.resource.getResource(), cost.quantity, JamPopup.JamPopupSource.CONTRACT_PURCHASE, "", "", false))
                    return;
            }

            parent.stash();
            Map<DbResource.Resource, Integer> stateTransitionCost = User.getNewResourceDifferenceMap();
            // Costs for the same resource are added together; for example, two COIN costs of 50
            // and 30 become a single entry of 80.
            for (AssetStateCost cost : costs) {
                if (stateTransitionCost.containsKey(cost.resource.getResource())) {
                    stateTransitionCost.put(cost.resource.getResource(), stateTransitionCost.get(cost.resource.getResource()) + cost.quantity);
                } else {
                    stateTransitionCost.put(cost.resource.getResource(), cost.quantity);
                }
            }

            //ContractLevel
            AssetState target = actor.userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
            // The contract level is stored before the transition starts, so it is already set when
            // checkAndStartSpecifiedStateTransition runs; the summed costs are passed to
            // getResourceCostMap with a factor of -1.
            actor.userAsset.setContractLevel(contractId);
            actor.checkAndStartSpecifiedStateTransition(target, Utility.getResourceCostMap(stateTransitionCost, -1), null);
        }

        @Override
        public void unfocus() {}

        @Override
        public void focus() {}
    }
}
