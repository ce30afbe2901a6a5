/*
 * Keeps the current ORMLite connection and, per entity class, a map from the string form of an id
 * to the one shared row object for that id. getInstance reads a single row on a miss and caches
 * it; query and the list getters run a query and pass the results through cached, which swaps each
 * row for any instance already held. setConnectionSource and clearCache empty every map, so later
 * lookups read the database again. The other getters wrap these for particular tables, and the
 * parameter getters parse GameParameter values, falling back to a fixed default when a value is
 * missing or unparsable.
 */
package com.draviria.animaltown.db.support;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.draviria.animaltown.crafting.AssetCraftitem;
import com.draviria.animaltown.crafting.Craftitem;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.db.PendingDownload;
import com.draviria.db.PlanPurchaseTransaction;
import com.draviria.util.CrossPromoGame;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static access to the game database. It keeps the connection, and hands out one instance per id
 * of each content row, so rows can be compared by identity and used as map keys.
 */
public class AssetHelper {
    /**
     * Read by every dao call; null until setConnectionSource is first called.
     */
    private static ConnectionSource connectionSource;
    /**
     * Entity class to (String.valueOf(id) to row); only synchronized methods reach it, directly or
     * through cacheOf, so it is guarded by the class lock.
     */
    private static final Map<Class<?>, Map<String, Object>> instances = new HashMap<Class<?>, Map<String, Object>>();

    public static synchronized void setConnectionSource(ConnectionSource cs) {
        // Passing the source already held does nothing, so the cache survives.
        if (cs != connectionSource) {
            connectionSource = cs;
            // Rows cached from the previous database must not be handed out for the new one.
            clearCache();
            // Runs after the field is set, because dao reads connectionSource.
            PendingDownload.initializeWithDao(AssetHelper.<Dao<PendingDownload, Integer>, PendingDownload>dao(PendingDownload.class));
        }
    }

    public static ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    /** Drops the cached rows, after the content tables were rewritten. */
    public static synchronized void clearCache() {
        instances.clear();
    }

    public static <D extends Dao<T, ?>, T> D getDao(ConnectionSource cs, Class<T> c) throws SQLException {
        // DaoManager keeps one DAO per connection source and class, so repeated calls are cheap.
        return DaoManager.createDao(cs, c);
    }

    /** The DAO on the current connection; a database failure here is unrecoverable. */
    @SuppressWarnings("unchecked")
    public static <D extends Dao<T, ?>, T> D dao(Class<T> c) {
        try {
            return (D) getDao(connectionSource, c);
        } catch (SQLException e) {
            // Unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static <T> T getInstance(Class<T> c, Object id) {
        return getInstance(c, id, false);
    }

    /** With fromDb the row is read again, and it then becomes the cached instance. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> c, Object id, boolean fromDb) {
        // A null id is never cached or queried.
        if (id == null)
            return null;
        Map<String, Object> map = cacheOf(c);
        // With fromDb the cache is skipped, so the database read below always runs.
        T row = fromDb ? null : (T) map.get(String.valueOf(id));
        if (row == null) {
            try {
                BaseDaoImpl<T, Object> dao = AssetHelper.<BaseDaoImpl<T, Object>, T>dao(c);
                Object key = id;
                Class<?> idType = dao.getTableInfo().getIdField().getType();
                // The key's type must match the id column: for a String id column 3 becomes "3";
                // for a numeric one "3" becomes Integer 3, and a non-String id such as Integer 3
                // is passed unchanged.
                if (idType == String.class)
                    key = String.valueOf(id);
                else if (id instanceof String)
                    key = Integer.valueOf((String) id);
                row = dao.queryForId(key);
            } catch (SQLException e) {
                // A failed read is printed and treated as a missing row, so null is returned and
                // nothing is cached.
                e.printStackTrace();
            }
            // Cached under String.valueOf(id), the same form used for the lookup, so ids 3 and "3"
            // share one entry.
            if (row != null)
                map.put(String.valueOf(id), row);
        }
        return row;
    }

    /** Swaps each queried row for the cached instance of its id. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> cached(Class<T> c, List<T> rows) {
        Map<String, Object> map = cacheOf(c);
        Dao<T, Object> dao = AssetHelper.<Dao<T, Object>, T>dao(c);
        List<T> result = new ArrayList<T>(rows.size());
        try {
            for (T row : rows) {
                // extractId reads the row's id field, so the key matches the one getInstance uses.
                String key = String.valueOf(dao.extractId(row));
                T instance = (T) map.get(key);
                // The first instance seen for an id stays the shared one; fresh values from a
                // later query for that id are dropped until clearCache.
                if (instance == null) {
                    map.put(key, row);
                    instance = row;
                }
                // Result order follows rows, so the caller's ORDER BY is kept.
                result.add(instance);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /** Rows matching every (column, value) pair, cached, in id order; no pairs gives every row. */
    public static <T> List<T> query(Class<T> c, Object... columnValuePairs) {
        try {
            Dao<T, ?> dao = dao(c);
            QueryBuilder<T, ?> qb = dao.queryBuilder();
            // Arguments come as column name then value, so their count must be even; for example
            // "asset_id", "a", "activity_id", "b" builds asset_id = 'a' AND activity_id = 'b'.
            if (columnValuePairs.length > 0) {
                Where<T, ?> where = qb.where();
                for (int i = 0; i < columnValuePairs.length; i += 2) {
                    // and() is placed before each pair after the first to join it to the previous
                    // one.
                    if (i > 0)
                        where.and();
                    where.eq((String) columnValuePairs[i], columnValuePairs[i + 1]);
                }
            }
            return cached(c, qb.query());
        } catch (SQLException e) {
            // A failed query yields an empty list instead of an exception.
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /**
     * Creates a class's map on first use; callers hold the class lock.
     */
    private static Map<String, Object> cacheOf(Class<?> c) {
        Map<String, Object> map = instances.get(c);
        if (map == null) {
            map = new HashMap<String, Object>();
            instances.put(c, map);
        }
        return map;
    }

    public static GameParameter getGameParameter(String key) {
        return getInstance(GameParameter.class, key);
    }

    public static Asset getAsset(String id) {
        return getInstance(Asset.class, id);
    }

    public static AssetCategory getAssetCategory(String id) {
        return getInstance(AssetCategory.class, id);
    }

    /** A new list on every call, in menu order. */
    public static List<AssetCategory> getAllAssetCategories() {
        try {
            Dao<AssetCategory, String> dao = dao(AssetCategory.class);
            return cached(AssetCategory.class, dao.queryBuilder().orderBy("display_order", true).query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<AssetCategory>();
        }
    }

    /** Every asset of the category in market order. */
    public static List<Asset> getAssetsForCategory(String categoryId) {
        // The full int range makes the level filter match every asset.
        return getCategoryAssets(categoryId, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /** The assets of the category whose minimum level lies in [start, number], in market order. */
    public static List<Asset> getCategoryAssets(String categoryId, int start, int number) {
        try {
            Dao<Asset, String> dao = dao(Asset.class);
            QueryBuilder<Asset, String> qb = dao.queryBuilder();
            // asset_id breaks ties between equal display_order values, so the order is the same on
            // every call.
            qb.orderBy("display_order", true).orderBy("asset_id", true);
            // SQL BETWEEN is inclusive: start 1 and number 5 keep min_level 1 through 5.
            qb.where().eq("asset_category_id", categoryId).and().between("min_level", start, number);
            return cached(Asset.class, qb.query());
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<Asset>();
        }
    }

    public static List<Asset> getBorderAssets() {
        List<Asset> borders = new ArrayList<Asset>();
        // Loads every asset and filters in memory; only rows for which isFirstBorder is true are
        // kept.
        for (Asset asset : query(Asset.class)) {
            if (asset.isFirstBorder())
                borders.add(asset);
        }
        return borders;
    }

    public static AssetState getAssetState(int id) {
        // The string form gives the same cache key the int would, and getInstance converts it back
        // if the id column is numeric.
        return getInstance(AssetState.class, String.valueOf(id));
    }

    /** The state of the asset that leads out through the given activity. */
    public static AssetState getAssetState(String assetId, String activityId) {
        List<AssetState> states = query(AssetState.class, "asset_id", assetId, "activity_id", activityId);
        // When several states match, the first returned by the query is used; none gives null.
        return states.isEmpty() ? null : states.get(0);
    }

    public static Dao<AssetState, String> getAssetStateDao() {
        return dao(AssetState.class);
    }

    public static Activity getActivity(String id) {
        return getInstance(Activity.class, id);
    }

    public static Level getLevel(int id) {
        return getInstance(Level.class, id);
    }

    public static Helper getHelper(String id) {
        return getInstance(Helper.class, id);
    }

    public static Collectable getCollectableById(String id) {
        return getInstance(Collectable.class, id);
    }

    public static Craftitem getCraftitem(String id) {
        return getInstance(Craftitem.class, id);
    }

    public static Dao<Craftitem, String> getCraftitemDao() {
        return dao(Craftitem.class);
    }

    public static List<AssetCraftitem> getAssetCraftitems(Asset asset) {
        return query(AssetCraftitem.class, "asset_id", asset.id);
    }

    /** A new list of the featured rows. */
    public static List<FeaturedAsset> getFeaturedItems() {
        return query(FeaturedAsset.class);
    }

    /**
     * The featured assets whose minimum level lies in [start, number]. Each one's expiry time is
     * the end of its featured window.
     */
    public static List<Asset> getFeaturedAssets(List<FeaturedAsset> featuredAssets, int start, int number) {
        List<Asset> assets = new ArrayList<Asset>();
        for (FeaturedAsset featured : featuredAssets) {
            // Looked up by id, so the asset changed below is the shared cached instance.
            Asset asset = getAsset(featured.asset.id);
            // A null lookup, a level outside [start, number] or an asset already added is skipped;
            // for an asset featured twice the first row's end time wins.
            if (asset != null && asset.minLevel >= start && asset.minLevel <= number && !assets.contains(asset)) {
                // This writes to the shared instance, so every holder of that Asset sees the new
                // expiry time.
                asset.expiryTime = featured.endTime;
                assets.add(asset);
            }
        }
        return assets;
    }

    /** The plans of that name, by ascending quantity of their first item. */
    public static List<Plan> getPlansWithName(String name) {
        List<Plan> plans = new ArrayList<Plan>(query(Plan.class, "name", name));
        java.util.Collections.sort(plans, new java.util.Comparator<Plan>() {
            @Override
            public int compare(Plan a, Plan b) {
                // Each plan needs at least one plan item; first-item quantities 50 and 10 sort as
                // 10 then 50.
                return a.getPlanItems().get(0).quantity - b.getPlanItems().get(0).quantity;
            }
        });
        return plans;
    }

    public static Plan getPlansWithProductId(String productId) {
        List<Plan> plans = query(Plan.class, "product_identification_number", productId);
        // If several plans share the product id the first is returned; none gives null.
        return plans.isEmpty() ? null : plans.get(0);
    }

    /** The smallest bundle of that name, or null. */
    public static Plan getMinimumBundle(String name) {
        List<Plan> plans = getPlansWithName(name);
        return plans.isEmpty() ? null : plans.get(0);
    }

    public static Dao<PlanPurchaseTransaction, String> getPlanPurchaseTransacionDao() {
        return dao(PlanPurchaseTransaction.class);
    }

    public static List<PlanPurchaseTransaction> getUnprocessedPurchaseTransactions() {
        try {
            // Not passed through cached, so these rows are fresh objects on every call.
            return getPlanPurchaseTransacionDao().queryForEq("processed", false);
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the list getters above, a failure here gives null, not an empty list.
            return null;
        }
    }

    public static Dao<CrossPromoGame, ?> getCrossPromoDao() {
        return dao(CrossPromoGame.class);
    }

    public static long getResumeSessionThreshold() {
        // 300 when the parameter is missing or not a whole number.
        return getLongParameter("resume_session_threshold", 300);
    }

    public static int getRatePopupStartLevel() {
        return (int) getLongParameter("rate_popup_start_level", 5);
    }

    public static int getRatePopupRecurringLevel() {
        int level = (int) getLongParameter("rate_popup_recurring_level", 5);
        // A stored value of 0 or below is replaced by 5.
        return level > 0 ? level : 5;
    }

    public static double getSpeedUpPerHourCost(String resource) {
        return getDoubleParameter(GameParameter.GameParam.SPEED_UP_PER_HOUR_COST, resource, 10);
    }

    public static double getSpeedUpPerMinCost(String resource) {
        return getDoubleParameter(GameParameter.GameParam.SPEED_UP_PER_MIN_COST, resource, 0.2);
    }

    public static int getSpeedUpMinimumCost(String resource) {
        // The parsed double is truncated: 1.9 gives 1.
        return (int) getDoubleParameter(GameParameter.GameParam.SPEED_UP_MINIMUM_COST, resource, 1);
    }

    private static double getDoubleParameter(GameParameter.GameParam param, String prefix, double fallback) {
        String value = param.getValue(prefix);
        try {
            // A null value or one Double.parseDouble rejects gives the fallback, such as 10 for
            // the per-hour cost.
            return value != null ? Double.parseDouble(value) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long getLongParameter(String key, long fallback) {
        GameParameter param = getGameParameter(key);
        try {
            // A null value or a decimal such as "2.5" makes parseLong throw NumberFormatException,
            // so the fallback is returned; "300" gives 300.
            return param != null ? Long.parseLong(param.value) : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static boolean isSupporedByLocation(AssetCategory category, GameLocation location) {
        // Delegates to the category's own check.
        return category.isSupportedAt(location);
    }
}
