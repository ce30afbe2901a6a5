// The maker's shared library: device facts, and the Android settings the game hands to the library.
package com.draviria.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.draviria.backend.NetworkMonitor;
import com.draviria.notifications.GameNotificationManager;

public class Utilities {
    public static Context context;
    public static String activityClassName;
    public static String alarmReceiverClassName;
    public static long minSizeForDownloads = -1;
    public static NetworkMonitor networkMonitor;

    public static void setAndroidMode(Context ctx, String activityClass, String alarmReceiverClass, UserPreference prefs,
            boolean isFirstTimePlay, long minSize, GameNotificationManager notificationManager) {
        context = ctx.getApplicationContext();
        activityClassName = activityClass;
        alarmReceiverClassName = alarmReceiverClass;
        minSizeForDownloads = minSize;
    }

    // The download manager fetches nothing (services.CommonDownloadManager): nothing to set.
    public static void setDownloadParams(Context ctx, String packageFolder, String assetsRoot, String[] directories) {
    }

    // The request layer answers in process (backend.ServerSyncManager): only the monitor is used.
    public static void initNetworkConfig(NetworkMonitor monitor, int timeout, int retries, boolean batching, String batchUrl) {
        networkMonitor = monitor;
    }

    // The download manager fetches nothing (services.CommonDownloadManager): nothing to set.
    public static void initDownloadManagerConfig(int timeout, int retries) {
    }

    public static String getMailId(Context ctx) {
        try {
            Account[] accounts = AccountManager.get(ctx).getAccountsByType("com.google");
            return accounts.length > 0 ? accounts[0].name : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context ctx) {
        return getAndroidID(ctx);
    }

    public static String getAppVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getConnectionDetails(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return active == null ? "none" : String.valueOf(active.getTypeName());
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getReleaseVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getDeviceManufacturerDetails() {
        return String.valueOf(Build.MANUFACTURER);
    }

    public static String getDeviceModel() {
        return String.valueOf(Build.MODEL);
    }

    public static String getCarrierDetails(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getAndroidID(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
