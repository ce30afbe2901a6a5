/*
 * Holds the player's state in static fields; loadUserData fills them from the server's user JSON,
 * and play changes them. Resource changes go through updateResourceCount, which updates the HUD
 * and recomputes the XP and happiness levels. Reaching a level shows its popup and feeds that
 * level's rewards back into the counts. Collectable counts are kept locally, and changes can be
 * sent through ServerApi. Asset and helper rows are copied onto objects by field name, and the
 * position models give each map tile a repeatable art variant from the server's seed.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.HappinessPopUp;
import com.draviria.animaltown.ui.popups.XpPopUp;
import com.draviria.backend.ServerAction;
import com.draviria.util.UserPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The player's state: resource and collectable counts, the XP and happiness levels they give,
 * owned assets and helpers, as the server sent them and as play changes them.
 */
public class User {

    /**
     * Thrown by reduceCollectableCount before anything is stored, so the count stays unchanged.
     */
    public static class NegativeCountException extends Exception {
        public NegativeCountException(String message) {
            super(message);
        }
    }

    /** The user's assets as loaded, kept across location switches. */
    public static class UserData {
        public List<UserAsset> userAssets;
        /**
         * Starts empty; onLocationSwitch adds these assets to the new list unless the list already
         * contains them.
         */
        public List<UserAsset> otherLocationUserAssets = new ArrayList<UserAsset>();

        UserData(List<UserAsset> userAssets) {
            this.userAssets = userAssets;
        }

        /** Takes the town as it stands now, so the next location is built from it. */
        public void onLocationSwitch() {
            // The new list holds the placed-state lists first, then the inventory, then the
            // other-location assets. contains relies on UserAsset equality to drop duplicates.
            List<UserAsset> assets = new ArrayList<UserAsset>();
            for (List<UserAsset> list : UserAsset.getAssetStateMap().values())
                assets.addAll(list);
            for (List<UserAsset> list : UserAsset.getInventoryMap().values())
                assets.addAll(list);
            for (UserAsset userAsset : otherLocationUserAssets) {
                if (!assets.contains(userAsset))
                    assets.add(userAsset);
            }
            userAssets = assets;
            // Reset so that placing the assets in the next location counts houses from zero.
            houseCount = 0;
        }
    }

    /** The assets the daily news presents. */
    public static class DailyNews {
        private final List<String> assetIds;

        DailyNews(List<String> assetIds) {
            this.assetIds = assetIds;
        }

        /**
         * Ids with no matching asset are dropped, and the list is built fresh on each call in
         * stored order.
         */
        public List<Asset> getNewsItems() {
            List<Asset> items = new ArrayList<Asset>();
            for (String id : assetIds) {
                Asset asset = AssetHelper.getAsset(id);
                if (asset != null)
                    items.add(asset);
            }
            return items;
        }
    }

    /**
     * Picks an art variant for a map position, the same for the same user every time.
     * getIndexForPosition chooses evenly; getIndexForPositionWithPercentage by the weights.
     */
    public static class PositionModel {
        private final int seed;
        private final int[] weights;

        PositionModel(int seed, int[] weights) {
            this.seed = seed;
            this.weights = weights;
        }

        /**
         * floorMod keeps the result in 0..range-1 even when the XOR is negative, and the same
         * position and seed always give the same value.
         */
        private int hash(int isoX, int isoY, int range) {
            return Math.floorMod((isoX * 73856093) ^ (isoY * 19349663) ^ (seed * 83492791), range);
        }

        public int getIndexForPosition(int isoX, int isoY) {
            // Any index from 0 to weights.length-1 can come out; the weight values themselves are
            // ignored here.
            return hash(isoX, isoY, weights.length);
        }

        public int getIndexForPositionWithPercentage(int isoX, int isoY) {
            int total = 0;
            for (int weight : weights)
                total += weight;
            // The loop subtracts each weight until pick falls inside one. Example: weights {50,
            // 30, 20} give a total of 100, and a pick of 65 passes 50 (leaving 15) and stops
            // inside 30, returning index 1.
            int pick = hash(isoX, isoY, total);
            int index = 0;
            while (pick >= weights[index]) {
                pick -= weights[index];
                index++;
            }
            return index;
        }
    }

    public static UserPreference userPreferences;
    public static UserData userData;
    public static UserData userDataWrapper;
    public static String jsonDiffData;
    public static DailyNews userDailyNews;
    /**
     * Filled by refreshLevels for XP and happiness only.
     */
    public static Map<Resource, Level> currentLevelMap = new HashMap<Resource, Level>();
    /**
     * Holds the first level not yet reached, or the top level once every level is reached.
     */
    public static Map<Resource, Level> nextLevelMap = new HashMap<Resource, Level>();
    /** Countable houses placed; UserAsset.place adds to it. */
    public static int houseCount = 0;
    public static PositionModel baseTilesPositionModel;
    public static PositionModel finalBorderActorPositionModel;
    public static PositionModel secondBorderActorPositionModel;

    /**
     * A resource missing from the server data reads as 0 through getResourceCount.
     */
    private static final Map<Resource, Integer> resources = new EnumMap<Resource, Integer>(Resource.class);
    private static final Map<String, Integer> collectables = new HashMap<String, Integer>();
    private static final List<UserAnimalHelper> helpers = new ArrayList<UserAnimalHelper>();
    /**
     * Asset and helper ids share this counter, so a new id is higher than every loaded asset and
     * helper id.
     */
    private static long lastUserAssetOrHelperId = 0;

    /**
     * Reads the user part of the server's diff: resources, collectables, assets, helpers, quests,
     * daily news and the position seed.
     */
    public static void loadUserData(JSONObject user) throws JSONException, ReflectiveOperationException {
        // Resource ids the database does not know are skipped, so they read as 0 afterwards.
        resources.clear();
        JSONObject counts = user.getJSONObject("resources");
        for (Iterator<String> keys = counts.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (DbResource.findByResourceId(key) != null)
                resources.put(DbResource.findByResourceId(key), counts.getInt(key));
        }
        collectables.clear();
        counts = user.optJSONObject("collectables");
        for (Iterator<String> keys = counts != null ? counts.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            collectables.put(key, counts.getInt(key));
        }
        // Levels are computed without announcing, so loading shows no level popups and grants no
        // rewards.
        refreshLevels(false);

        lastUserAssetOrHelperId = 0;
        List<UserAsset> assets = new ArrayList<UserAsset>();
        JSONArray rows = user.getJSONArray("user_assets");
        for (int i = 0; i < rows.length(); i++) {
            UserAsset userAsset = fill(new UserAsset(), rows.getJSONObject(i));
            lastUserAssetOrHelperId = Math.max(lastUserAssetOrHelperId, userAsset.id);
            assets.add(userAsset);
        }
        userData = new UserData(assets);
        // After a load both fields point at the same UserData.
        userDataWrapper = userData;
        // Reset so houses are counted again as the loaded assets are placed.
        houseCount = 0;

        helpers.clear();
        rows = user.optJSONArray("helpers");
        for (int i = 0; rows != null && i < rows.length(); i++) {
            UserAnimalHelper helper = fill(new UserAnimalHelper(), rows.getJSONObject(i));
            lastUserAssetOrHelperId = Math.max(lastUserAssetOrHelperId, helper.id);
            helpers.add(helper);
        }

        Quest.loadUserQuests(user.optJSONArray("quests"));

        List<String> news = new ArrayList<String>();
        rows = user.optJSONArray("daily_news");
        for (int i = 0; rows != null && i < rows.length(); i++)
            news.add(rows.getString(i));
        userDailyNews = new DailyNews(news);

        int seed = user.optInt("position_seed", 0);
        JSONArray weights = user.optJSONArray("base_tile_weights");
        // Without base_tile_weights the array is {1}, so every tile gets variant 0; otherwise it
        // takes the size of the server list, which overwrites the default first entry.
        int[] baseWeights = new int[weights != null ? weights.length() : 1];
        baseWeights[0] = 1;
        for (int i = 0; weights != null && i < weights.length(); i++)
            baseWeights[i] = weights.getInt(i);
        int[] even = new int[Config.SECOND_BORDER_IMAGE_COUNT];
        java.util.Arrays.fill(even, 1);
        baseTilesPositionModel = new PositionModel(seed, baseWeights);
        // Offsetting the seed gives the two border models separate patterns from one server seed;
        // both weight all SECOND_BORDER_IMAGE_COUNT variants equally.
        finalBorderActorPositionModel = new PositionModel(seed + 1, even);
        secondBorderActorPositionModel = new PositionModel(seed + 2, even);
    }

    /** Sets the object's fields named by the keys of the JSON row. */
    private static <T> T fill(T object, JSONObject row) throws JSONException, ReflectiveOperationException {
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Each key must name a field declared on the object's own class, not on a superclass;
            // otherwise getDeclaredField throws NoSuchFieldException and the load stops.
            Field field = object.getClass().getDeclaredField(key);
            field.setAccessible(true);
            Class<?> type = field.getType();
            // Fields of type int, long and boolean read their typed value. Any other field gets
            // row.getString, so it must accept a String.
            if (type == int.class)
                field.setInt(object, row.getInt(key));
            else if (type == long.class)
                field.setLong(object, row.getLong(key));
            else if (type == boolean.class)
                field.setBoolean(object, row.getBoolean(key));
            else
                field.set(object, row.getString(key));
        }
        return object;
    }

    public static int getResourceCount(Resource resource) {
        Integer count = resources.get(resource);
        return count != null ? count : 0;
    }

    public static Map<Resource, Integer> getNewResourceDifferenceMap() {
        // Returns a new, empty, mutable map on each call, so callers can fill it.
        return new HashMap<Resource, Integer>();
    }

    /**
     * Adds each difference to the counts (locally; callers tell the server), refreshes the HUD
     * and announces any new XP or happiness level.
     */
    public static void updateResourceCount(Map<Resource, Integer> difference) {
        // Entries with a null key or value are skipped; the others add to the current count,
        // starting from 0 when the resource is absent.
        for (Map.Entry<Resource, Integer> entry : difference.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null)
                resources.put(entry.getKey(), getResourceCount(entry.getKey()) + entry.getValue());
        }
        // uiStage may be null before the UI exists; the counts change regardless.
        if (KiwiGame.uiStage != null)
            KiwiGame.uiStage.updateResources();
        // Level rewards come back through this method recursively. Because currentLevelMap already
        // holds the new level by then, those levels are not announced twice.
        refreshLevels(true);
    }

    public static void updateResourceCount(Resource resource, int difference) {
        Map<Resource, Integer> map = getNewResourceDifferenceMap();
        map.put(resource, difference);
        updateResourceCount(map);
    }

    /** Adds b into a; either may be null. */
    public static void combineResourceDifferenceMaps(Map<Resource, Integer> a, Map<Resource, Integer> b) {
        if (a == null || b == null)
            return;
        // Example: a = {GOLD: 5} and b = {GOLD: 3, XP: 10} leave a as {GOLD: 8, XP: 10}, and b is
        // unchanged.
        for (Map.Entry<Resource, Integer> entry : b.entrySet()) {
            Integer current = a.get(entry.getKey());
            a.put(entry.getKey(), (current != null ? current : 0) + entry.getValue());
        }
    }

    public static int getLevel(Resource resource) {
        Level level = currentLevelMap.get(resource);
        // The level reads as 1 until levels have been computed.
        return level != null ? level.level : 1;
    }

    public static int getCurrentMaxHouseCount() {
        Level level = currentLevelMap.get(Resource.HAPPINESS);
        return level != null ? level.maxHouseCount : 0;
    }

    /**
     * Sets the current and next XP and happiness levels from the counts. When announced, each
     * level reached shows its popup and its rewards are added.
     */
    private static void refreshLevels(boolean announce) {
        Map<Resource, Integer> rewards = getNewResourceDifferenceMap();
        for (Resource resource : new Resource[] { Resource.XP, Resource.HAPPINESS }) {
            List<Level> levels = Level.getLevels(resource);
            // A resource with no level table keeps its earlier map entries.
            if (levels.isEmpty())
                continue;
            Level old = currentLevelMap.get(resource);
            Level current = levels.get(0);
            Level next = current;
            // The loop expects levels in rising minQuantity order: current is the last level
            // reached, and next is the first one not reached. Example: minima of 0, 100 and 250
            // with 120 points give current at 100 and next at 250. With 300 points, both are the
            // 250 level.
            for (Level level : levels) {
                if (level.minQuantity <= getResourceCount(resource)) {
                    current = level;
                    next = level;
                } else {
                    next = level;
                    break;
                }
            }
            currentLevelMap.put(resource, current);
            nextLevelMap.put(resource, next);
            // Nothing is announced during load, on the first computation, or when the level did
            // not rise.
            if (!announce || old == null || current.level <= old.level)
                continue;
            // Every level passed is announced and rewarded, not just the last one. Example: going
            // from level 2 to level 4 shows popups for levels 3 and 4 and adds both their rewards.
            for (Level level : levels) {
                if (level.level > old.level && level.level <= current.level) {
                    HashMap<Resource, Integer> levelRewards = level.getRewards();
                    combineResourceDifferenceMaps(rewards, levelRewards);
                    announceLevel(resource, level, levelRewards);
                }
            }
        }
        // All rewards are applied in one update, after both resources have been processed.
        if (!rewards.isEmpty())
            updateResourceCount(rewards);
    }

    private static void announceLevel(Resource resource, Level level, HashMap<Resource, Integer> rewards) {
        // Without a UI stage the popup is skipped, but the caller still adds the rewards.
        if (KiwiGame.uiStage == null)
            return;
        if (resource == Resource.XP) {
            if (KiwiGame.uiStage.activeModeHud != null)
                KiwiGame.uiStage.activeModeHud.namePlate.reInitializeXPProgressBar();
            PopupGroup.addPopUp(new XpPopUp(rewards, null, AssetHelper.query(Asset.class, "min_level", level.level), level));
        } else {
            PopupGroup.addPopUp(new HappinessPopUp(rewards));
        }
    }

    /** The live map of collectable id to count, including the storage slots. */
    public static Map<String, Integer> getCollectables() {
        return collectables;
    }

    public static int getCollectableCount(String id) {
        Integer count = collectables.get(id);
        return count != null ? count : 0;
    }

    public static void reduceCollectableCount(Collectable collectable, Integer quantity) throws NegativeCountException {
        // Example: holding 2 and asking for 3 gives -1, which throws before anything is stored.
        int count = getCollectableCount(collectable.id) - quantity;
        if (count < 0)
            throw new NegativeCountException(collectable.id + " would go to " + count);
        collectables.put(collectable.id, count);
    }

    /** Tells the server that required items were spent; the count is as the caller read it. */
    public static void reduceCollectableCountAtServer(Collectable collectable, int required, int currentCount) {
        // Only the server is told: the local map is not changed here, and the difference sent is
        // -required.
        ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, -required, currentCount,
                getNewResourceDifferenceMap(), true, null, null);
    }

    /** Changes a collectable count (never below 0), optionally telling the server. */
    public static void changeCollectableCount(Collectable collectable, int difference, boolean notifyServer) {
        // The count is clamped at 0, but the server still gets the requested difference with the
        // clamped count. Example: holding 2 and adding -5 stores 0 and sends -5 and 0.
        int count = Math.max(0, getCollectableCount(collectable.id) + difference);
        collectables.put(collectable.id, count);
        if (notifyServer)
            ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, collectable.id, difference, count,
                    getNewResourceDifferenceMap(), true, null, null);
    }

    public static List<UserAnimalHelper> getUserHelpers() {
        return helpers;
    }

    public static String getUserId() {
        return userPreferences != null ? userPreferences.getString("kiwi_user_id_007") : null;
    }

    public static long getNextUserAssetOrHelperId() {
        // Pre-increment: after a load whose highest id was 42, the first call returns 43.
        return ++lastUserAssetOrHelperId;
    }

    public static int getGamePlayNotificationId(long userAssetId) {
        // Keeps the id within int range. Example: 2147483650 gives 3.
        return (int) (userAssetId % Integer.MAX_VALUE);
    }

    public static void setPreference(String key, String value) {
        // userPreferences must be set before this is called.
        userPreferences.put(key, value);
    }

    public static void setPreference(String key, boolean value) {
        userPreferences.put(key, value);
    }

    public static boolean getBooleanPreference(String key) {
        // A missing key reads as false.
        return userPreferences.getBoolean(key, false);
    }
}
