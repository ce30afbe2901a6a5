// The maker's shared library: constants shared by its games.
package com.draviria.util;

public class Constants {
    // The preference key that holds the install referrer.
    public static String REFERRER_KEY = "referrer";

    public enum GAME_CLOSE_MODE {
        PAUSE, EXIT
    }
}
