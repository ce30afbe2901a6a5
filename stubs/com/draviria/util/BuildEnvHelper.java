// The maker's shared library: reads the build settings from a properties file in the app's assets.
package com.draviria.util;

import android.content.Context;

import com.draviria.Log.Log;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class BuildEnvHelper {
    private final Properties properties = new Properties();

    public BuildEnvHelper(String assetPath, Context context) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            Log.e("BuildEnvHelper", "Could not read " + assetPath, e);
        }
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    // The value for this build environment ("<build_env>.<key>"), else the plain key's.
    public String getEnvProperty(String key) {
        return properties.getProperty(getBuildEnvType() + "." + key, properties.getProperty(key));
    }

    public String getBuildEnvType() {
        return properties.getProperty("build_env", "LOCAL");
    }

    public String getAppstoreName() {
        return getProperty("appstore_name");
    }

    public String getServerBaseUrl() {
        return getEnvProperty("server_base_url");
    }

    public String getMarketIntentPrefix() {
        return getProperty("market_intent_prefix");
    }

    public String getTapjoyAppId() {
        return getProperty("tapjoy_app_id");
    }

    public String getTapjoyAppSecretKey() {
        return getProperty("tapjoy_app_secret_key");
    }

    public String getTapjoyResourceId(String resourceName) {
        return getProperty("tapjoy_" + resourceName.toLowerCase(Locale.US) + "_id");
    }

    public String getCrittercismKey() {
        return getProperty("crittercism_key");
    }
}
