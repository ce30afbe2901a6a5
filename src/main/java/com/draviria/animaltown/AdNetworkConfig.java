/*
 * Holds one writable static string, a page path starting with a slash.
 */
package com.draviria.animaltown;

public class AdNetworkConfig {
    public static String GOOGLE_ANALYTICS_ACTIVITY_PAGE_CODE = "/AndroidGame";
}
