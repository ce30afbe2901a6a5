// The maker's shared library: the game's stored settings and the device facts it reports.
package com.draviria.util;

public interface UserPreference {
    void put(String key, String value);

    void put(String key, boolean value);

    String getString(String key, String defaultValue);

    String getString(String key);

    boolean getBoolean(String key, boolean defaultValue);

    boolean getBoolean(String key);

    void addUnprocessedTransaction(String orderId, String productId, String developerPayload);

    void removeProcessedTransaction(String orderId);

    String getPrimaryEmail();

    String getDeviceId();

    String getAppVersion();

    String getConnectionDetails();

    String getPackageName();

    int getSdkVersion();

    String getDeviceManufacturer();

    String getDeviceModel();

    String getCarrierName();

    String getReferrerDetails(String key);

    String getReleaseVersion();

    String getUserLocation();

    String getAndroidId();
}
