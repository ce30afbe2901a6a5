/*
 * ORMLite entity for the game_params table, where each row maps a string id to a string value. The
 * GameParam enum looks values up through AssetHelper by key, with an optional prefixed key that
 * falls back to the plain key. init reads selected rows once and stores them in static fields:
 * sale windows as epoch seconds, the progressive timer, popup event lists and the market
 * visibility level in Config.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "game_params")
public class GameParameter  extends BaseDaoEnabled<GameParameter, String> {

    /**
     * Sale window bounds are in seconds since the epoch and stay 0 until init finds and parses the
     * matching row.
     */
    public static long saleStartTime = 0;
    public static long saleEndTime = 0;

    public static long resourceSaleStartTime = 0;
    public static long resourceSaleEndTime = 0;
    public static long tapjoySaleStartTime = 0;
    public static long tapjoySaleEndTime = 0;

    /**
     * Defaults to 86400 seconds (one day) unless a SALE_PROGRESSIVE_TIMER row overrides it.
     */
    public static long saleProgressiveTimer = 60L * 60 * 24;

    /**
     * Null until init finds the matching row; each holds the comma-separated parts of that row's
     * value.
     */
    public static List<String> genericPopupCloseEvents;
    public static List<String> genericPopupActivatedEvents;
    /*
     * The key of each param is its lower-cased name.
     */
    public enum GameParam {
        SALE_START_TIME, SALE_END_TIME, RESOURCE_SALE_START_TIME, RESOURCE_SALE_END_TIME, SALE_PROGRESSIVE_TIMER,
        MARKET_ITEM_VISIBLITY_LEVEL,
        PROMO_INITIAL_LEVEL, PROMO_INCREMENTAL_TIME,
        GLOBAL_LE_QUESTS_DELTA_END_TIME, SPEED_UP_PER_HOUR_COST, SPEED_UP_PER_MIN_COST, SPEED_UP_MINIMUM_COST,SOCIAL_REQUEST_EXPIRY_TIME,
        TAPJOY_SALE_START_TIME, TAPJOY_SALE_END_TIME,TAPJOY_SALE_RESOURCE,TAPJOY_SALE_PERCENTAGE,
        INVENTORY_COLLECTABLE_ID, INITIAL_FREE_INVENTORY_SLOT, GENERIC_CLOSE_EVENT_POPUPS, GENERIC_SHOWN_EVENT_POPUPS;

        private String prefix = null;
        /**
         * Enum constants are single shared instances, so this field is overwritten on every
         * getValue call by any caller.
         */
        private GameParameter param = null;

        public String getKey() {
            return Utility.toLowerCase(name());
        }

        public String getValue() {
            param = AssetHelper.getGameParameter(getKey());
            return param != null ? param.value : null;
        }

        public String getValue(String prefix) {
            // With prefix "event", SALE_END_TIME first tries "event_" plus its key and uses the
            // plain key only when no prefixed row exists.
            param = AssetHelper.getGameParameter(Utility.toLowerCase(prefix) + "_" + getKey());
            String value = null;
            if (param == null) {
                param = AssetHelper.getGameParameter(getKey());
                value = param != null ? param.value : null;
            }
            else{
                value = param.value;
            }
            return value;
        }
    }

    /**
     * Primary key column; it holds the lookup key that GameParam builds.
     */
    @DatabaseField(columnName = "game_param_id", id=true)
    public String id;

    @DatabaseField
    public String value;

    @DatabaseField
    public String unit;

    @DatabaseField
    public int version;

    /**
     * No-argument constructor that ORMLite uses to build rows read from the table.
     */
    public GameParameter() {
    }

    public GameParameter(String _id, String _value) {
        this.id = _id;
        this.value = _value;
    }

    public static void init()
    {
        try {
            GameParameter param = AssetHelper.getGameParameter(GameParam.SALE_START_TIME.getKey());
            if(param!=null){
                Date date;
                // Single quotes are stripped before parsing. The text is read in the device's
                // default time zone, with kk meaning hours 1–24, and milliseconds are divided by
                // 1000 to get seconds.
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                date =  sdf.parse(param.value.replaceAll("'",""));
                saleStartTime = date.getTime()/1000;
            }
            param = AssetHelper.getGameParameter(GameParam.SALE_END_TIME.getKey());
            if(param!=null){
                Date date;
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                date = sdf.parse(param.value.replaceAll("'",""));
                saleEndTime = date.getTime()/1000;
            }

            param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_START_TIME.getKey());
            if(param!=null){
                Date date;
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                date =  sdf.parse(param.value.replaceAll("'",""));
                resourceSaleStartTime = date.getTime()/1000;
            }
            param = AssetHelper.getGameParameter(GameParam.RESOURCE_SALE_END_TIME.getKey());
            if(param!=null){
                Date date;
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                date = sdf.parse(param.value.replaceAll("'",""));
                resourceSaleEndTime = date.getTime()/1000;
            }

            param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_START_TIME.getKey());
            if(param!=null){
                Date date;
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                date = sdf.parse(param.value.replaceAll("'",""));
                tapjoySaleStartTime = date.getTime()/1000;
            }
            param = AssetHelper.getGameParameter(GameParam.TAPJOY_SALE_END_TIME.getKey());
            if(param!=null){
                Date date;
                SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                date = sdf.parse(param.value.replaceAll("'",""));
                tapjoySaleEndTime = date.getTime()/1000;
            }

            param = AssetHelper.getGameParameter(GameParam.SALE_PROGRESSIVE_TIMER.getKey());
            if(param!=null){
                saleProgressiveTimer = Long.parseLong(param.value);
            }

            param = AssetHelper.getGameParameter(GameParam.GENERIC_CLOSE_EVENT_POPUPS.getKey());
            if(param!=null){
                // For example, "a,b" gives ["a", "b"]; Arrays.asList returns a fixed-size list, so
                // elements cannot be added or removed.
                genericPopupCloseEvents = Arrays.asList(param.value.split(","));
            }

            param = AssetHelper.getGameParameter(GameParam.GENERIC_SHOWN_EVENT_POPUPS.getKey());
            if(param!=null){
                genericPopupActivatedEvents = Arrays.asList(param.value.split(","));
            }

            param = AssetHelper.getGameParameter(GameParam.MARKET_ITEM_VISIBLITY_LEVEL.getKey());
            if(param!=null){
                // Overrides the value in Config, and does so only when the row exists.
                Config.MARKET_ASSET_VISIBILITY_LEVEL = Integer.parseInt(param.value);
            }

        } catch (Exception e) {
            // A single catch covers every step, so the first parse failure skips all later reads;
            // fields set before it keep their new values, and the rest keep their defaults.
            e.printStackTrace();
        }


    }

}
