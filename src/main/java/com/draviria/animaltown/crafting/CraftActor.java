/*
 * Animation actor for a crafting asset, in which the selected craft item sets the craft activity's
 * duration and cost and the harvest rewards. initializeStateTransitions restores the item from
 * userAsset.craftitem when the next activity is craft or harvest. beginCraftingItem checks the
 * collectable limit, stores the item and starts the transition. While in craft state,
 * allPreConditionsCompleted opens a CraftPopup instead of proceeding. At harvest, non-collectable
 * items become a resource reward in getRewards and collectable items become a collectable reward
 * in getCollectableRewards.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.CraftLimitReachedPopup;
import com.draviria.animaltown.user.User;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CraftActor extends AnimationActor{
	/**
	 * Activity ids are compared against these strings to tell craft and harvest states apart.
	 */
	public static String craftActorCategoryPrefix = "craft";
	private static String craftActivity = "craft";
	private static String harvestActivity = "harvest";
	
	
	/**
	 * Shared state set by initialization, beginCraftingItem and the setters. It is read by
	 * getActivityDuration, getStateCost and both reward methods.
	 */
	private Craftitem craftitem = null;
	
	public CraftActor(String name,TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped)
	{
		super(name, asset, fallbackAsset, baseTile, isFlipped);
	}

	@Override
	public void initializeStateTransitions()
	{
		super.initializeStateTransitions();
		
		// A null or empty stored id leaves craftitem unset.
		if(userAsset.craftitem != null && !userAsset.craftitem.isEmpty())
		{
			if(isCraftState())
			{
				craftitem = AssetHelper.getCraftitem(userAsset.craftitem);
				initializeCraftitemDependenciesWhileCrafting(craftitem);
			}
			if(isHarvestState())
			{
				craftitem = AssetHelper.getCraftitem(userAsset.craftitem);
				initializeCraftitemDependenciesAfterCrafting(craftitem);
			}
		}
	}
	
	@Override
	protected boolean allPreConditionsCompleted()
	{
		boolean completed = true;
		// Only when a transition is allowed and none is running. In craft state this returns
		// false, which halts the transition, and hands this actor to the popup.
		if(canTransition == true && isTransitioning == false)
		{
			if(isCraftState())
			{
				completed = false;
				PopupGroup.addPopUp(new CraftPopup(this));
			}
			else
				completed = super.allPreConditionsCompleted();
		}
		else
		{
			completed = super.allPreConditionsCompleted();
		}
		
		return completed;
		
	}
	
	/**
	 * The list of AssetCraftitem links for the user's asset, in the order AssetHelper returns
	 * them.
	 */
	public List<AssetCraftitem> getAllCraftitems()
	{
		return AssetHelper.getAssetCraftitems(userAsset.getAsset());
	}
		
	private void initializeCraftitemDependenciesWhileCrafting(Craftitem craftItem)
	{
		this.craftitem = craftItem;
	}
	
	private void initializeCraftitemDependenciesAfterCrafting(Craftitem craftItem)
	{
		this.craftitem = craftItem;
	}
	
	public boolean beginCraftingItem(Craftitem craftItem)
	{
		boolean toReturn = false;
		
		// If craftitem is collectable, check its max count
		if(craftItem.isCollectable())
		{
			Collectable collectable = Collectable.findById(craftItem.item);
			int userCollectableCount = User.getCollectableCount(collectable.id);
			// With maxCount 5 and the user owning 5, the limit popup is shown and false is
			// returned, and craftitem stays as it was.
			if(userCollectableCount >= collectable.maxCount)
			{
				// Show popup that limit reached
				PopupGroup.addPopUp(new CraftLimitReachedPopup(collectable));
				return toReturn;
			}
		}
		
		initializeCraftitemDependenciesWhileCrafting(craftItem);
		// The item is stored before the transition starts, so the duration and cost lookups during
		// the transition use it.
		toReturn = checkPreConditionsAndStartStateTransition(false);
		
		return toReturn;
	}
	public void setCraftitem(Craftitem craftitem)
	{
		this.craftitem = craftitem;
	}
	
	public Craftitem getCraftitem()
	{
		return this.craftitem;
	}

	private boolean isCraftState()
	{
		return userAsset.getNextActivity().id.equals(craftActivity);
	}
	private boolean isHarvestState()
	{
		return userAsset.getNextActivity().id.equals(harvestActivity);
	}

	@Override
	public Collection<AssetStateReward> getRewards(AssetState assetState, int level)
	{
		Collection<AssetStateReward> toReturn = null;
		
		if(assetState.getActivity().isHarvest() == true)
		{
			Collection<AssetStateReward> assetRewardList = new ArrayList<AssetStateReward>();
			toReturn = assetRewardList;
			
			if(craftitem == null)	// Report the missing craft item and fall back to the first one
			{
				KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"),
						LogEventType.INCONSISTENT_DATA_ERROR  );
				// Falls back to the asset's first craft item, so at least one must exist. The
				// fallback is kept in the field for later calls.
				craftitem = getAllCraftitems().get(0).getCraftitem();
			}
			
			// Collectable items add nothing to this list; their reward comes from
			// getCollectableRewards. Each harvest therefore yields the item in exactly one of the
			// two lists.
			if(craftitem.isCollectable() == false)
			{
				// Non-collectable craft items are rewarded as a resource
				AssetStateReward asr = new AssetStateReward(100000, assetState, userAsset.getLevel(), DbResource.findByResourceId(craftitem.item), 1);
				assetRewardList.add(asr);
			}
		}
		else
		{
			toReturn = super.getRewards(assetState, level);
		}
		
		return toReturn;
	}
	
	@Override
	public List<AssetStateRewardCollectable> getCollectableRewards(AssetState assetState, int level)
	{
		List<AssetStateRewardCollectable> toReturn;
		
		if(assetState.getActivity().isHarvest() == true)
		{
			List<AssetStateRewardCollectable> assetRewardList = new ArrayList<AssetStateRewardCollectable>();
			toReturn = assetRewardList;
			
			if(craftitem == null)	// Report the missing craft item and fall back to the first one
			{
				KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
				KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"),
						LogEventType.INCONSISTENT_DATA_ERROR  );
				
				// Same fallback as getRewards, so whichever reward method runs first fixes the
				// item for both.
				craftitem = getAllCraftitems().get(0).getCraftitem();
			}
			
			if(craftitem.isCollectable() == true)
			{
				// Collectable craft items are rewarded as a collectable
				AssetStateRewardCollectable asrc = new AssetStateRewardCollectable(100000, assetState, userAsset.getLevel(), craftitem.item, 1, 100.f);
				assetRewardList.add(asrc);
			}
		}
		else
		{
			toReturn = super.getCollectableRewards(assetState, level);
		}

		return toReturn;
	}

	public void setCraftitem(String craftItem)
	{
		// A null id is ignored and the current item is kept.
		if(craftItem != null)
		{
			craftitem = AssetHelper.getCraftitem(craftItem);
		}
	}
	
	@Override
	public int getActivityDuration(AssetState aState)
	{
		int toReturn;
		// A craft activity with no item selected falls back to the inherited duration.
		if((aState.getActivity().id.equals(craftActivity)) && (craftitem != null ))
		{
			toReturn = craftitem.craftDuration;
		}
		else
		{
			toReturn = super.getActivityDuration(aState);
		}
		
		return toReturn;
	}
	
	public boolean canBeUpgraded()
	{
		// Upgrading is offered only while the next activity is craft, meaning the actor is waiting
		// to start a craft rather than crafting or awaiting harvest.
		boolean canBeUpgraded = false;
		if(isCraftState())
		{
			canBeUpgraded = isNextLevelExist();
		}
		return canBeUpgraded;
	}
	
	@Override
	public Map<IGameItem, Integer> getStateCost(AssetState aState,int level)
	{
		// Requires craftitem to be set. In that case the cost comes from the item and level is
		// ignored.
		if(aState.getActivity().id.equals(craftActivity))
			return craftitem.getRequiredGameItems();
		else
			return super.getStateCost(aState,level);
	}
}
