// The maker's shared library: build settings shared by its games.
package com.draviria.util;

public class Config {
    // The constant names prefix store-specific game parameters ("google_game_update_...").
    public enum EAPPSTORE_BUILD {
        GOOGLE, AMAZON;

        // Falls back to GOOGLE for an unknown or missing store name.
        public static EAPPSTORE_BUILD getValue(String storeName) {
            for (EAPPSTORE_BUILD store : values()) {
                if (store.name().equalsIgnoreCase(storeName)) {
                    return store;
                }
            }
            return GOOGLE;
        }
    }

    public static EAPPSTORE_BUILD APPSTORE_BUILDTYPE = EAPPSTORE_BUILD.GOOGLE;
}
