/*
 * A building that can level up and run contracts. After each state transition it raises its level
 * if the finished activity was an upgrade, then shows or hides a floating upgrade button depending
 * on whether asset properties define a next level. The button hides when a helper is sent and
 * returns once the building rests in its last state. The XP level needed for the next level is
 * cached and must be reset after each level change. Tapping a finished building whose asset has a
 * contract state opens the contract popup.
 */
package com.draviria.animaltown.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateProperty;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;

import java.util.List;
import java.util.Map;

public class UpgradeableActor extends PlaceableActor
{
    private Container contractButton;
    public Container upgradeButton;
    /**
     * Cache: -1 means not looked up yet, 0 means no next level, a positive value is the XP level
     * required.
     */
    private int minXpLevelForNextLevelUp = -1;

    public UpgradeableActor(String name, TiledAsset tAsset, TiledAsset fallbackAsset, TileActor basePrimaryTile, boolean isFlipped)
    {
        super(name, tAsset, fallbackAsset, basePrimaryTile, isFlipped);
    }

    @Override
    protected void afterStateTransition(AssetState prevState, AssetState currentState, Map<DbResource.Resource, Integer> specialRewards, int dummyLevel)
    {
        // Captured before the increment so the parent receives the level the activity ran at.
        int previousLevel = userAsset.level;
        if (prevState.getActivity().isUpgrade())
        {
            userAsset.level++;
            // The level changed, so the cached requirement is stale and is fetched again on the
            // next check.
            resetNextMatureLevelForUpgrade();
        }
        super.afterStateTransition(prevState, currentState, specialRewards, previousLevel);
        // The icon comes back once the building is finished and no activity runs.
        if (currentState != null && currentState.isLastState() && !isTransitioning)
        {
            checkAndAddUpgradeIcon();
        }
    }

    @Override
    public void doHelperAction(final HelperActor helper)
    {
        // The icon hides once a helper is sent to start an activity.
        deactiveUpgradeIcon();
        super.doHelperAction(helper);
    }

    @Override
    public void cancelStateTransition(Map<DbResource.Resource, Integer> resourcesDifference)
    {
        super.cancelStateTransition(resourcesDifference);
        if (userAsset.getState().isLastState())
        {
            checkAndAddUpgradeIcon();
        }
    }


    public boolean isNextLevelMatured()
    {
        // Only meaningful after isNextLevelExist has filled the cache; the unset value -1 passes
        // against any non-negative level.
        return minXpLevelForNextLevelUp <= User.getLevel(DbResource.Resource.XP); 
    }


    public void resetNextMatureLevelForUpgrade()
    {
        minXpLevelForNextLevelUp = -1;
    }


    public boolean isNextLevelExist()
    {
        boolean result = false;

        // A positive cache value answers true and 0 answers false without a lookup. Only -1
        // queries min_game_level for level+1, storing the first value or 0 when none exists. A
        // non-numeric value makes parseInt throw.
        if (minXpLevelForNextLevelUp > 0) result = true;
        else if (minXpLevelForNextLevelUp != 0)
        {
            String assetId = userAsset.getAsset().id;
            int level = userAsset.getLevel() + 1;
            String key = "min_game_level";
            List<AssetProperty> lst = AssetProperty.getValue(assetId, level, key);

            if (lst != null && lst.size() != 0)
            {
                minXpLevelForNextLevelUp = Integer.parseInt(lst.get(0).value);
                result = true;
            }
            else minXpLevelForNextLevelUp = 0;
        }
        return result;
    }

    public void tap(int count)
    {
        super.tap(count);

        if (canContract())
        {
            checkAndAddContractPopUp(this);
        }
    }

    @Override
    public void click(WidgetId widgetId)
    {
        if (widgetId == WidgetId.UPGRADE_BUTTON) showUpgradePopUp(this);
        else super.click(widgetId);
    }

    public static void showUpgradePopUp(PlaceableActor actor)
    {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.UPGRADE_BUILDING_POPUP);

        if (popUp == null)
        {
            popUp = new UpgradeBuildingPopUp(actor, KiwiGame.getSkin());
        }

        popUp.activate();
    }

    public boolean isUpgradable()
    {
        return userAsset != null ? isNextLevelExist() : false;
    }

    public void checkAndAddUpgradeIcon()
    {
        if (isUpgradable())
        {
            // The button is created once and reused on later calls.
            if (upgradeButton == null)
            {
                upgradeButton = KiwiGame.gameStage.createUpgradeButton(this);
                upgradeButton.setRequiredAsset(this.getAsset());
                upgradeButton.setTapListener(this);
            }

            {
                // Puts the button near the right edge and centres it vertically, e.g. x 100, width
                // 200, button width 40 gives 100+160-10=250.
                upgradeButton.x = x + (width - upgradeButton.width) - (upgradeButton.width / 4f);
                upgradeButton.y = y + (height - upgradeButton.height) / 2f;
                upgradeButton.activate();
            }
        }
        else
        {
            deactiveUpgradeIcon();
        }
    }

    public void deactiveUpgradeIcon()
    {
        if (upgradeButton != null)
        {
            upgradeButton.deactivate();
        }
    }

    private boolean canContract()
    {
        // Contracts are only offered when the building sits in its last state and its asset
        // defines a ZCONTRACT state.
        return userAsset != null && userAsset.getState() != null && userAsset.getState().isLastState() && areContractsAvailable();
    }

    public boolean areContractsAvailable()
    {
        AssetState contract = userAsset.getAsset().getStateFromActivity(Config.ActivityName.ZCONTRACT);
        return contract != null;
    }

    public int getActivityDuration(AssetState aState, int targetLevel)
    {
        int activityDuration;
        if (targetLevel == 1)
        {
            // Level 1 uses the base duration. Higher levels read a per-level ACTIVITY_TIME_KEY
            // property and fall back to the base duration when none is set.
            activityDuration = aState.getActivityDuration();
        }
        else
        {
            List<AssetStateProperty> lst = AssetStateProperty.getValue(aState.id, targetLevel, AssetState.ACTIVITY_TIME_KEY);
            activityDuration = (lst != null && lst.size() > 0) ? Integer.parseInt(lst.get(0).value) : aState.getActivityDuration();
        }
        return activityDuration;
    }

    public int getActivityDuration(AssetState aState)
    {
        return getActivityDuration(aState, userAsset.getLevel());
    }

    public void checkAndAddContractPopUp(UpgradeableActor actor)
    {
        // canContract is checked again here so direct calls are guarded too; edit mode suppresses
        // the popup.
        if (canContract() && !KiwiGame.gameStage.editMode)
        {
            showContractPopUp(actor);
        }
    }

    public void deactiveContractIcon()
    {
        if (contractButton != null)
        {
            contractButton.deactivate();
        }
    }

    public static void showContractPopUp(UpgradeableActor actor)
    {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.CONTRACT_POPUP);

        if (popUp == null)
        {
            popUp = new ContractPopUp(actor);
        }

        popUp.activate();
    }

    @Override
    protected void drawActivityStatus(SpriteBatch batch, float parentAlpha)
    {
        super.drawActivityStatus(batch, parentAlpha);
        // The button is drawn together with the activity status and hidden while editing.
        if (upgradeButton != null && upgradeButton.visible && !KiwiGame.gameStage.editMode)
        {
            upgradeButton.draw(batch, parentAlpha);
        }
    }
}
