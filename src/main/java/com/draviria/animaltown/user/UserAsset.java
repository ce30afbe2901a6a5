/*
 * Models one item the user owns and keeps three static indexes over all such items: lists by
 * current AssetState, lists by asset category, and inventory lists grouped by Asset. The
 * constructors register each new instance in the state and category lists, moveToSpecifiedState
 * moves it between state lists, and remove() takes it out of both. addUserAssetToInventory and
 * removeAssetFromInventory maintain the inventory lists and keep
 * InventoryCombinedPopup.occupiedSlotCount in step with its number of keys. place() or
 * placeInventoryItem() creates the on-screen actor, and the duration and cost methods need
 * associatedActor to be set first. disposeOnFinish empties all three indexes.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.crafting.CraftActor;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class UserAsset
{
	/**
	 * Each list holds the instances currently in that state, so it must be updated whenever state
	 * changes.
	 */
	private static Map<AssetState, List<UserAsset>> assetStateMap =  new HashMap<AssetState, List<UserAsset>>();
	private static Map<AssetCategory, List<UserAsset>> categoryAssetMap =  new HashMap<AssetCategory, List<UserAsset>>();
	/**
	 * Each key is one occupied inventory slot, and the list holds the owned items of that asset.
	 */
	private static Map<Asset,List<UserAsset>> userAssetsInventoryMap = new HashMap<Asset,List<UserAsset>>();
	/**
	 * Read by getState when state is null, as it is after the no-argument constructor.
	 */
	private int assetStateId;
	private AssetState state;
	private Asset asset;
	/**
	 * Inventory sort order: "houses" gets index 1 and "decorations" index 5, and a category id not
	 * listed gets -1.
	 */
	private static List<String> assetCategoriesOrder = Arrays.asList("dummy","houses","townbldgs","trees","crops","decorations");
	public long id = 0;
	public int xpos, ypos; 
	public int happiness = 0;
	public int level = 1;
	public int regenerateCount = 0;
	public int maxRegenerateCount = 0;
	public long stateStartTime;
	public long activityStartTime;
	public boolean flipStatus;
	public boolean isInventoryItem = false;
	public String craftitem;
	public int contractLevel = 0;
	private Activity nextActivity = null;
	private AssetState previousAssetState = null;
	private AssetState serverAssetState = null;
	public UserAsset(){}
	
	/**
	 * Registers the instance in both static indexes at once, so state and its asset must not be
	 * null here.
	 */
	public UserAsset(long id, AssetState state, int xpos, int ypos)
	{
		super();
		this.id = id;
		this.state = state;
		this.serverAssetState = state;
		this.xpos = xpos;
		this.ypos = ypos;
		addToAssetStateMap();
		addToCategoryAssetMap();
	}
	
	public UserAsset(AssetState state, int xpos, int ypos)
	{
		// Takes a fresh id from User rather than one supplied by the caller.
		this(User.getNextUserAssetOrHelperId(), state, xpos, ypos);
		
	}
	
	public UserAsset(long id, AssetState assetState, int xpos, int ypos, Long stateStartTime, Long activityStartTime,
			boolean flipStatus,int happinessCount,boolean isInventoryItem,int regenerateCount,int maxRegenerateCount, int level, String craftitem, int contractLevel) {
		
		this(id, assetState, xpos, ypos);
		this.happiness = happinessCount;
		this.stateStartTime = stateStartTime;
		this.activityStartTime = activityStartTime;
		this.flipStatus= flipStatus;
		this.isInventoryItem = isInventoryItem;
		this.regenerateCount = regenerateCount;
		this.maxRegenerateCount = maxRegenerateCount;
		// A stored level of 0 is read as level 1.
		this.level =( level == 0) ? 1 : level;
		this.contractLevel = contractLevel;
		this.craftitem = craftitem;
	}

	public boolean canTransition()
	{
		Activity nextActivity = getNextActivity();
		if(nextActivity !=null )
		{
			return true;
		}
		return false;
	}

	public static int getAssetStateCount(AssetState state) 
	{
		List<UserAsset> assetList = assetStateMap.get(state);
		return (assetList!=null ? assetList.size() : 0);
	}
	
	public static Map<AssetState, List<UserAsset>> getAssetStateMap() {
		return assetStateMap;
	}
	
	public void addToAssetStateMap() {
		// Loads the state from assetStateId if it is not yet set, so a null state adds nothing.
		state = getState();
		if(state!=null) {
			if(!assetStateMap.containsKey(state))
				assetStateMap.put(state, new ArrayList<UserAsset>());
			assetStateMap.get(state).add(this);
		}
	}
	
	public void addToCategoryAssetMap(){
		if(!categoryAssetMap.containsKey(getAsset().getAssetCategory()))
			categoryAssetMap.put(state.getAsset().getAssetCategory(), new ArrayList<UserAsset>());
		categoryAssetMap.get(state.getAsset().getAssetCategory()).add(this);
	}
	
	public static List<UserAsset> getUserAssetForCategory(AssetCategory assetCategory)
	{
		return categoryAssetMap.get(assetCategory);
	}
	
	/**
	 * Narrows the search to the asset's category first and then matches by asset id; it returns an
	 * empty list when nothing matches.
	 */
	public static List<UserAsset> getUserAssetsbyAssetId(String assetId)
	{
		AssetCategory assetCategory =AssetHelper.getAsset(assetId).getAssetCategory();
		List<UserAsset> userAssets = getUserAssetForCategory(assetCategory);
		List<UserAsset> userAsset = new ArrayList<UserAsset>();
		if(userAssets !=null && userAssets.size() !=0)
		{
			for(UserAsset uAsset : userAssets)
			{
				if(uAsset.asset.id.equals(assetId))
					userAsset.add(uAsset);
			}
		}
		return userAsset;
	}
	
	public void moveToNextState()
	{
		moveToSpecifiedState(state.getNextAssetState());
	}
	
	/**
	 * Removes the instance from the old state's list before state changes, then adds it under the
	 * new state. Clearing nextActivity makes getNextActivity read the new state's activity, and
	 * previousAssetState feeds getPreviousActivityId and getPreviousActivityTime.
	 */
	public void moveToSpecifiedState(AssetState specifiedState)
	{
		previousAssetState = state;
		assetStateMap.get(state).remove(this);
		state = specifiedState;
		addToAssetStateMap();
		this.nextActivity=null;
	}
	
	public AssetState getPreviousState()
	{
		return previousAssetState;
	}
	
	public void setPrevAssetState(AssetState prevState)
	{
		previousAssetState  = prevState; 
	}
	
	/**
	 * Caches the activity of the current state until moveToSpecifiedState clears it.
	 */
	public Activity getNextActivity()
	{
		if(this.nextActivity == null)
		{
			AssetState state = getState();
			if(state == null)
				this.nextActivity =  null;
			else
				this.nextActivity = state.getActivity();
		}
		return this.nextActivity;
	}
	
	/**
	 * Tries AssetHelper.getAssetState first and falls back to AssetHelper.getInstance, keeping
	 * whatever it finds in state.
	 */
	public AssetState getState()
	{
		if(state == null)
		{
			state = AssetHelper.getAssetState(assetStateId);
		}
		if(state == null)
		{
			state = AssetHelper.getInstance(AssetState.class, assetStateId, true);
		}
		return state;
	}
	
	public boolean hasSameAsset(UserAsset userAsset)
	{
		AssetState firstState = getState();
		AssetState otherState = userAsset != null ? userAsset.getState() : null;
		
		return firstState != null && otherState != null && firstState.getAsset().equals(otherState.getAsset());
	}
	
	public Asset getAsset()
	{
		if(asset == null)
		{
			AssetState state = getState();
			if(state != null) 
				asset = state.getAsset();
		}
		return asset;
	}
	
	public String getAssetStateActivityName()
	{
		AssetState assetState = getState();
		if(assetState != null)
		{
			Activity activity = assetState.getActivity();
			if(activity!= null)
			{
				return activity.id;
			}
		}
		// Returns this text instead of null when there is no state or no activity.
		return "NULL - String";
	}
	
	public String getPreviousActivityId() {
		AssetState prevState = previousAssetState;
		if(prevState != null) {
			Activity activity = prevState.getActivity();
			if(activity != null)
				return activity.id;
		}
		return null;
	}
	
	public long getPreviousActivityTime() {
		AssetState prevState = previousAssetState;
		// Needs associatedActor to be set whenever a previous state exists.
		return (prevState != null ? associatedActor.getActivityDuration(prevState) : 0);
	}
	// Returns the primary actor for the place asset.	
	public PlaceableActor place()
	{
		// Finds the base tile at the stored position, builds an actor of the category's actor
		// class, counts countable houses, links the actor back to this instance, and hands the
		// craft item to a CraftActor.
		TileActor baseTile = TileActor.getTileActorAt(xpos, ypos, true,TiledAsset.BASE_BORDER_TILE);
		PlaceableActor actor = Asset.place(this, baseTile, this.getAsset().getAssetCategory().getActorClass(), flipStatus);
	    
		if(this.getAsset().isCountableHouse())
			User.houseCount++;
		associatedActor = actor;
		if(actor instanceof CraftActor)
			((CraftActor)actor).setCraftitem(craftitem);
		return actor;
	}
	
	public PlaceableActor associatedActor;
	public PlaceableActor getAssociatedActor()
	{
		return associatedActor;
	}
	public void setAssociatedActor(PlaceableActor actor)
	{
		associatedActor = actor;
	}
	
	@Override
	public String toString() 
	{
		if(getAsset()!=null && getState()!=null)
			return "UserAsset: [asset:"+getAsset().id+", state: "+getState().name+", xpos: "+xpos+", ypos: "+ypos+" ]";
		else
			return "UserAsset: [asset: NULL, state: "+assetStateId+", xpos: "+xpos+", ypos: "+ypos+" ]";
	}

	public void addHappinessCount(int count) {
		this.happiness+=count;
		ServerApi.takeAction(ServerAction.ADD_HAPPINESS, associatedActor, null, true);
	}
	
	public int getHappinessCount()
	{
		return happiness;
	}
	
	public void setStateStartTime(Long stateStartTimeMs) 
	{
		this.stateStartTime = stateStartTimeMs;
	}
	
	public Long getStateStartTime() 
	{
		return this.stateStartTime;
	}
	
	public void setActivityStartTime(Long activityStartTimeMs) 
	{
		this.activityStartTime = activityStartTimeMs;
	}
	
	public Long getActivityStartTime() 
	{
		return this.activityStartTime;
	}
	
	public boolean isInTransition() 
	{
		// With state start 1000, an activity start of 1500 gives true and one of 900 gives false;
		// a state start of 0 always gives false.
		if(this.stateStartTime != 0 && this.activityStartTime > 0 && this.stateStartTime <= this.activityStartTime )
			return true;
		
		return false;
	}
	
	// The only purpose of the method is to cancel any activities which might be initiated on the object. 
	public void cancelActivity()
	{
		// One below the state start fails the stateStartTime <= activityStartTime test in
		// isInTransition; with a state start of 1000 this stores 999.
		this.activityStartTime = this.stateStartTime - 1;
	}
	
	public PlaceableActor placeInventoryItem() {
		TileActor tileActor;
		// Position (0,0) counts as not yet placed, so the item goes on the closest free tile to
		// the screen center that fits its footprint, flip included.
		if(xpos == 0 && ypos ==0) {
			tileActor = TileActor.findClosestFreeTileOnScreenCenter(getNumTilesX(), getNumTilesY());
		}
		else {
			tileActor = TileActor.getTileActorAt(xpos, ypos, true);			
		}
		
		DraggableActor actor = (DraggableActor)Asset.place(this, tileActor, DraggableActor.class, flipStatus);
		if(this.getAsset().isCountableHouse())
			User.houseCount++;
		
		// Enters purchase mode so the placed item can still be dragged before it is confirmed.
		if(!KiwiGame.gameStage.purchaseMode)
			KiwiGame.gameStage.startPurchaseMode();

		if(actor.getBasePrimaryTile() != null) {
			actor.checkAndShowAvailability(actor.getBasePrimaryTile());
			KiwiGame.gameStage.moveCameraToTileActor(actor.getBasePrimaryTile());
		}
		KiwiGame.gameStage.setContextActor(actor, true);
		return actor;
	}
	
	public void remove()
	{
		// Checks every state list of the same asset, since the instance may be filed under any of
		// that asset's states.
		for(AssetState assetState: assetStateMap.keySet()){
			if(assetState.getAsset().equals(this.getAsset()))
				assetStateMap.get(assetState).remove(this);
		
		}
		for(AssetCategory assetCategory: categoryAssetMap.keySet()){
			if(assetCategory.equals(this.getAsset().getAssetCategory()))
			categoryAssetMap.get(assetCategory).remove(this);
			
		}
		this.associatedActor = null;
		
	}
	
	public static List<PlaceableActor> getActors(AssetState actedByState, int count)
	{
		List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
		// Returns at most count actors in list order; an entry is null for an item that has no
		// actor.
		List<UserAsset> uassetList = assetStateMap.get(actedByState);
		if(uassetList != null) {
			for(UserAsset asset : uassetList) {
				actorList.add(asset.associatedActor);
				if(actorList.size()==count)
					break;
			}
		}
		return actorList;
	}
	
	/**
	 * With count -1 the size never matches and there is no limit. The labelled break ends both
	 * loops once count actors are collected, and with trasitionOnly set, items without an actor or
	 * unable to transition are skipped.
	 */
	public static List<PlaceableActor> getActors(Asset asset, int count, boolean trasitionOnly)
	{
		List<PlaceableActor> actorList = new ArrayList<PlaceableActor>();
		Set<AssetState> uassetStateSet = assetStateMap.keySet();
		if(uassetStateSet != null) {
			outerloop:
			for(AssetState actedByState: uassetStateSet){
				if(actedByState.getAsset().equals(asset)){
					List<UserAsset> uAssetList = assetStateMap.get(actedByState);
					for(UserAsset userAsset : uAssetList) {
						if(trasitionOnly) {
							// skip unplaced assets and actors that cannot transition
							if(userAsset.associatedActor == null || !userAsset.associatedActor.canTransition()) {
								continue;
							}
						}
						actorList.add(userAsset.associatedActor);
						if(actorList.size()==count)
							break outerloop;
					}
				}
			}
		}
		return actorList;
	}
	
	private static Comparator<Asset> inventoryComparator() {
		return new Comparator<Asset>() {
	 		@Override
			public int compare(Asset a1, Asset a2) {
				int index1 = -1;
				int index2 = -1;
				
				// Both listed: the index difference, so houses (1) against crops (4) gives -3 and
				// houses come first. Only a1 listed: -index1 is negative. Only a2 listed: index2
				// is positive. In both of those cases the listed category sorts first, and two
				// unlisted categories compare equal.
				if((a1.getAssetCategory() != null) || (a2.getAssetCategory() != null)){
					index1 = assetCategoriesOrder.indexOf(a1.getAssetCategory().id.toLowerCase());
					index2 = assetCategoriesOrder.indexOf(a2.getAssetCategory().id.toLowerCase());
				}
				
				if(index1 != -1 && index2 != -1){
					return (index1-index2);
				}else if(index1 != -1)
					return -index1;
				else if(index2 != -1)
					return index2;
				
				return 0;
			}			
		};
	}
	
	public static List<Asset> getAllAssetInInventory()
	{
		List<Asset> assetList = new ArrayList<Asset>();
		// Collects the inventory keys, then orders them by category with the comparator.
		Iterator<Entry<Asset, List<UserAsset>>> iterator = userAssetsInventoryMap.entrySet().iterator();
		
		while(iterator.hasNext())
		{
			Entry<Asset, List<UserAsset>> entry = iterator.next();
			assetList.add(entry.getKey());
		}
		
		Comparator<Asset> comp = inventoryComparator();
		Collections.sort(assetList, comp);
		
		return assetList;
	}
	
	public void addUserAssetToInventory()
	{
		Asset asset = getState().getAsset();
		boolean assetExist = false;
		
		// Matches keys by asset id, so an Asset object with the same id joins the existing list; a
		// new key adds one occupied slot.
		Iterator<Entry<Asset, List<UserAsset>>> iterator = userAssetsInventoryMap.entrySet().iterator();
		
		while(iterator.hasNext())
		{
			Entry<Asset, List<UserAsset>> entry= iterator.next();
			if(entry.getKey().id.equals(asset.id))
			{
				assetExist = true;
				entry.getValue().add(this);
				break;
			}
		}
		if(!assetExist)
		{
			List<UserAsset> uassets = new ArrayList<UserAsset>();
			uassets.add(this);
			userAssetsInventoryMap.put(asset, uassets);
			InventoryCombinedPopup.occupiedSlotCount++;
		}
	}
	
	public void removeAssetFromInventory()
	{
		// When the matching entry holds more than one item, only this instance is removed;
		// otherwise the whole entry is dropped and one occupied slot is released.
		Iterator<Entry<Asset, List<UserAsset>>> iterator = userAssetsInventoryMap.entrySet().iterator();
		while(iterator.hasNext())
		{
			Entry<Asset, List<UserAsset>> entry= iterator.next();
			if(entry.getKey().id.equals(getState().getAsset().id) && entry.getValue().size() > 1)
			{
				entry.getValue().remove(this);
				return;
			}
		}
		userAssetsInventoryMap.remove(getState().getAsset());
		InventoryCombinedPopup.occupiedSlotCount--;
	}
	
	public static List<UserAsset> getInventoryUserAssetList(Asset asset)
	{
		return userAssetsInventoryMap.get(asset);
	}
	
	public static int getInventoryAssetCount()
	{
		return userAssetsInventoryMap.size();
	}
	
	public static Map<Asset, List<UserAsset>> getInventoryMap() {
		return userAssetsInventoryMap;
	}
	
	public static boolean isAssetPresentInInventory(Asset asset)
	{
		if(userAssetsInventoryMap.get(asset) != null && userAssetsInventoryMap.get(asset).size() > 0)
			return true;
		else return false;
		
	}
	
	public static List<PlaceableActor> getActors(Asset assetToBeMoved,
			boolean mobileAssets) {
		// Passes -1 so all matching actors are returned.
		return getActors(assetToBeMoved, -1, mobileAssets);
	}
	
	public static void disposeOnFinish() { 
		// Empties all three indexes at the end of a session so instances do not carry over.
		UserAsset.assetStateMap.clear();
		UserAsset.categoryAssetMap.clear();
		UserAsset.userAssetsInventoryMap.clear();
	}
	
	public int getLevel() {
		return level; 
	}
	
	public int getActivityDuration(int level) {
		return associatedActor.getActivityDuration(state,level);
	}
	
	public int getActivityDuration() {
		return associatedActor.getActivityDuration(state);
	}
	
	
	public int getSpeedCost(long remainingTime) {
		int speedCost = 0;
		String resource = getAsset().getAssetCategory().getSpedResource().getAbsoluteName();
		// With a duration of 7200 and remainingTime 1800 the value is 5400, so the hourly branch
		// charges 5400*costPerHour/3600, which is 1.5 hours' cost, truncated. From 60 to 3599 the
		// per-minute rate applies, with the minimum cost if that truncates to 0; from 1 to 59 the
		// minimum applies; at 0 or below the cost is 0.
		int remainingDuration = (int)(getActivityDuration() - remainingTime);
		if(remainingDuration >= 3600) {
			double costPerHour = AssetHelper.getSpeedUpPerHourCost(resource);
			speedCost = (int)((remainingDuration*costPerHour)/(3600));
		} else if(remainingDuration >= 60 && remainingDuration <3600) {
			double costPerMin = AssetHelper.getSpeedUpPerMinCost(resource);
			speedCost = (int)((remainingDuration*costPerMin)/(60));
			if(speedCost == 0) {
				speedCost = AssetHelper.getSpeedUpMinimumCost(resource);				
			}
		} else if(remainingDuration >0 && remainingDuration < 60 ) {
			speedCost = AssetHelper.getSpeedUpMinimumCost(resource);							
		}
		return Math.round(speedCost);
	}

	public void resetContractLevel() {
		setContractLevel(0);
	}
	
	public void setContractLevel(int contractLevel) {
		this.contractLevel = contractLevel;
	}
	
	public int getContractLevel() {
		return contractLevel;
	}

	/**
	 * A flipped item swaps its X and Y tile footprint.
	 */
	public int getNumTilesX() {
		return (flipStatus ? getAsset().numTilesY : getAsset().numTilesX);
	}
	
	public int getNumTilesY() {
		return (flipStatus ? getAsset().numTilesX : getAsset().numTilesY);
	}
	
}
