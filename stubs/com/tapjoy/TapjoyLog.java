// Stands in for the Tapjoy SDK's logging switch.
package com.tapjoy;

public class TapjoyLog {
    static boolean enabled = false;

    public static void enableLogging(boolean enable) {
        enabled = enable;
    }
}
