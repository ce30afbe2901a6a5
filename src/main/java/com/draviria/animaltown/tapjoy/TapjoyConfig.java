/*
 * Static Tapjoy settings for the game. initializeCurrencyMap fills the currency map, and it is
 * read when an offer wall opens.
 */
package com.draviria.animaltown.tapjoy;

import com.draviria.animaltown.db.DbResource;

import java.util.HashMap;
import java.util.Map;

public class TapjoyConfig {
    public static String APP_ID;
    public static String APP_SECRET_KEY;
    public static int FEATURED_APP_DISPLAY_COUNT = 3;
    /** Tapjoy currency id of each resource the offer wall can pay in. */
    public static Map<DbResource.Resource, String> currencyMap = new HashMap<DbResource.Resource, String>();

    public static void initializeCurrencyMap(String gold, String silver, String cheer, String axe) {
        // Clearing first means each call replaces all mappings; a null argument is stored as null,
        // which the offer wall treats like a missing currency.
        currencyMap.clear();
        currencyMap.put(DbResource.Resource.GOLD, gold);
        currencyMap.put(DbResource.Resource.SILVER, silver);
        currencyMap.put(DbResource.Resource.CHEER, cheer);
        currencyMap.put(DbResource.Resource.AXE, axe);
    }
}
