/*
 * Runs a placed asset as a sink: the player pays resources to have a helper work through its
 * states, and a later state can pay out rewards. After placement, the cost comes from the asset's
 * cost list and the sink state from the default sink activity. Both go into sinkParamsMap, and the
 * cost string is decoded into resourceCostMap. That map then drives the affordability check, the
 * deduction when a transition starts, the negated difference passed on when the helper arrives,
 * and the refund on cancel. Rewards come from the SINK_REWARDS string when the state matches
 * REWARD_STATE.
 */
package com.draviria.animaltown.actors;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SinkActor extends AnimationActor {

    private enum SinkParams {
        SINK_COST,
        SINK_REWARDS,
        SINK_STATE,
        REWARD_STATE
    };

    /**
     * Holds the raw encoded strings. populateSinkParams() must run before the state checks below;
     * otherwise their lookups return null and equals() never matches.
     */
    private Map<SinkParams,String> sinkParamsMap = new HashMap<SinkParams, String>();
    /**
     * Holds the decoded, positive, non-collectable costs per resource, rebuilt each time the
     * params are populated.
     */
    private Map<DbResource.Resource,Integer> resourceCostMap = new HashMap<DbResource.Resource, Integer>();
    private Map<String,Integer> collectableCostMap = new HashMap<String, Integer>();

    public SinkActor(String name, TiledAsset asset, TiledAsset fallbackAsset, TileActor baseTile, boolean isFlipped) {
        super(name, asset, fallbackAsset, baseTile, isFlipped);
    }

    @Override
    public void afterPlace(UserAsset userAsset) {
        super.afterPlace(userAsset);
        initializeSinkParams();
    }

    public void initializeSinkParams(){
        clear();
        Activity sinkActivity = AssetHelper.getActivity(Config.DEFAULT_SINK_ACTIVITY);
        // The sink state comes from the asset state tied to the default sink activity, not from
        // the current state.
        String sinkState = AssetHelper.getAssetState(userAsset.getAsset().id,sinkActivity.id).state;
        List<AssetCost> aCosts = userAsset.getAsset().getCosts();
        String cost = "";
        if(aCosts!=null){
            for(AssetCost aCost:aCosts){
                // Each cost is prepended as name:quantity|, so costs a:3 then b:2 build
                // "b:2|a:3|", with a trailing separator.
                cost = aCost.getResource().getAbsoluteName()+":"+aCost.quantity+"|"+cost;
            }
        }
        // A null or empty cost list falls back to the fixed cost string axe:1.
        if(cost.equals("")){
            cost = "axe:1";
        }
        // Placement sets no rewards and an empty reward state.
        populateSinkParams(sinkState,cost,"","");

    }

    public void populateSinkParams(String sinkState,String cost,String rewards,String rewardState){
        clear();
        sinkParamsMap.put(SinkParams.REWARD_STATE,rewardState);
        sinkParamsMap.put(SinkParams.SINK_STATE,sinkState);
        sinkParamsMap.put(SinkParams.SINK_COST,cost);
        sinkParamsMap.put(SinkParams.SINK_REWARDS,rewards);
        populateCostMaps();
    }

    private void populateCostMaps(){
        // Keys containing the collectable suffix and quantities of zero or less are skipped; a
        // non-numeric quantity makes Integer.parseInt throw NumberFormatException.
        Map<String,String> costMap =  Utility.decodeString(sinkParamsMap.get(SinkParams.SINK_COST));
        for (String item:costMap.keySet()){
                if(!item.contains(Config.COLLECTABLE_SUFFIX)){
                      if(Integer.parseInt(costMap.get(item))>0){
                          resourceCostMap.put(DbResource.findByResourceId(item),Integer.parseInt(costMap.get(item)));
                      }
                }
            }
            }

    @Override
    public boolean checkPreConditionsOnly(boolean checkPreConditions){
        boolean result = false;
        if(super.checkPreConditionsOnly(checkPreConditions)) {
            // Even after the superclass checks pass, the sink needs a free helper near its base
            // tile; with none, the busy popup is shown and false is returned.
            HelperActor nearestFreeHelper = Helper.getNearestFreeHelper(getBasePrimaryTile());
            if (nearestFreeHelper == null) {
                PopupGroup.addPopUp(new EveryonebusyPopup());
            }else{
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean checkPreConditionsAndStartStateTransition(boolean checkPreConditions) {
        boolean result = false;
         if(checkPreConditionsOnly(checkPreConditions)){
                 // An unassigned sink in its sink state opens the explore popup when checks are on
                 // and returns false, passing the cost map to the popup.
                 if (Helper.getAssignedHelper(this) == null && checkPreConditions && (userAsset.getState().state).equals(sinkParamsMap.get(SinkParams.SINK_STATE))) {
                     ExploreSinkerPopUp.get(this,resourceCostMap);
                 }
                else if (userAsset.getState().name.equals(AssetState.LAST_STATE_NAME)) {
                    startStateTransition(null);
                    result = true;
                }
                else {
                    result =  super.checkPreConditionsAndStartStateTransition(checkPreConditions);
                }


         }
        return result;
    }

    public void deductCostsAndStartStateTransition(){
        // Passing false skips the popup branch above so the transition can proceed. The cost is
        // deducted only once it has started, as negative amounts.
        if (checkPreConditionsAndStartStateTransition(false))
            User.updateResourceCount(getResourceCostMap(-1));
    }

    /*
    * In the sink state, the negated sink cost is passed on as the resource difference when the helper arrives.
    * */
    @Override
    public void helperReached(HelperActor helper, Map<DbResource.Resource,Integer> unusedResourceMap){
        Map<DbResource.Resource,Integer> resourcesDifference = null;
        // Outside the sink state, null is passed and the incoming unusedResourceMap is discarded.
        if((userAsset.getState().state).equals(sinkParamsMap.get(SinkParams.SINK_STATE))){
            resourcesDifference =  getResourceCostMap(-1);
        }
        super.helperReached(helper,resourcesDifference);

    }



    /*
       * RewardState --> afterTransition we throw the rewards and notify quests.
       * */
    @Override
    protected void afterStateTransition(AssetState prevState,AssetState currentState,Map<DbResource.Resource,Integer> unusedResourceMap,int level){
        // The incoming unusedResourceMap is never forwarded; the superclass gets either the reward
        // map or this fresh map from User.getNewResourceDifferenceMap().
        Map<DbResource.Resource,Integer> resourcesDifference =  User.getNewResourceDifferenceMap();
           if((userAsset.getState().state).equals(sinkParamsMap.get(SinkParams.REWARD_STATE))){
               resourcesDifference = throwQuestDrivenItems();
               QuestTask.notifyAction(ActivityTaskType.SINK_ACTIVITY,userAsset.getAsset(), userAsset.getState().getActivity());
           }
           super.afterStateTransition(prevState,currentState,resourcesDifference,level);
       }


    private Map<DbResource.Resource,Integer> throwQuestDrivenItems() {
        Map<DbResource.Resource,Integer> resourcesDifference =  User.getNewResourceDifferenceMap();
        Map<String,String> rewardsMap = Utility.decodeString(sinkParamsMap.get(SinkParams.SINK_REWARDS));
        Set<Doober> doobers = new HashSet<Doober>();
        for (String item:rewardsMap.keySet()){
            // Collectables are thrown around the base tile whatever their quantity. Unknown ids
            // are skipped, and collectables never enter the returned map.
            if(item.contains(Config.COLLECTABLE_SUFFIX)) {
                Collectable collectable = AssetHelper.getCollectableById(item);
                if(collectable!=null){
                    int quantity = Integer.parseInt(rewardsMap.get(item));
                    doobers.add(collectable.throwAround(getBasePrimaryTile(),quantity));
                }

            }
            else{
                int quantity = Integer.parseInt(rewardsMap.get(item)) ;
                DbResource.Resource resource = DbResource.findByResourceId(item);
                // Resources with a zero or negative quantity give nothing. Positive ones become a
                // doober and an entry in the returned map, and happiness is also added to the
                // asset's own count.
                if (quantity > 0){
                Doober doober = Doober.getDoober(resource.getDooberTextureAsset(), resource, quantity);
                doobers.add(doober);
                if(DbResource.findByResourceId(item).equals(DbResource.Resource.HAPPINESS)) userAsset.addHappinessCount(quantity);
                resourcesDifference.put(resource, quantity);
            }
          }
        }
        // All doobers pop out together after the loop.
        popOutDoobers(doobers);
        return resourcesDifference;
    }


    @Override
    public void cancelStateTransition(Map<DbResource.Resource,Integer> unusedResourceMap){
        Map<DbResource.Resource,Integer> resourcesDifference = null;
        if((userAsset.getState().state).equals(sinkParamsMap.get(SinkParams.SINK_STATE))){
            // Cancelling in the sink state refunds the cost: the superclass adds this map to the
            // user's resources.
            resourcesDifference =  getResourceCostMap(1);
        }
        super.cancelStateTransition(resourcesDifference);
        // Animations are reset to whatever state the superclass cancellation leaves.
        resetStateAnimations(userAsset.getState());
    }

    /**
     * Scales each cost: a cost of 5 with multiplier -1 gives -5 for deduction, and with multiplier
     * 1 gives 5 for a refund.
     */
    private Map<DbResource.Resource,Integer> getResourceCostMap(int multiplier){
        Map<DbResource.Resource,Integer> resourcesDifference =  User.getNewResourceDifferenceMap();
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            resourcesDifference.put(res,resourceCostMap.get(res)*multiplier);
        }
        return resourcesDifference;
    }

    private void clear(){
        sinkParamsMap.clear();
        resourceCostMap.clear();
        collectableCostMap.clear();

    }

    /**
     * Stops at the first resource the user holds less of than its cost, shows the jam popup for it
     * and returns false; an empty cost map returns true.
     */
    public boolean checkAndShowJamPopUp() {
        boolean canAfford = true;
        for (DbResource.Resource res : resourceCostMap.keySet()) {
            if (User.getResourceCount(res) < resourceCostMap.get(res)) {
                canAfford = false;
                JamPopup.show(userAsset.getAsset(), res, resourceCostMap.get(res), JamPopup.JamPopupSource.RESOURCE_SINK, "","");
                break;
            }
        }
        return canAfford;
    }




}
