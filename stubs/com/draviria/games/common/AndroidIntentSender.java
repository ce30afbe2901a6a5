// The maker's shared library: opens store pages, links and other apps with ACTION_VIEW intents.
package com.draviria.games.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.draviria.Log.Log;
import com.draviria.animaltown.util.IntentSender;

public class AndroidIntentSender implements IntentSender {
    public static String MARKET_STATIC_STRING;
    public static String MARKET_BROWSER_STRING;

    private final Activity activity;

    public AndroidIntentSender(Activity activity) {
        this.activity = activity;
    }

    public void rateApp() {
        goToGame(activity.getPackageName());
    }

    // The store app's page, or the store's web page when no store app is there.
    public void goToGame(String packageName) {
        start(view(MARKET_STATIC_STRING + packageName), view(MARKET_BROWSER_STRING + packageName));
    }

    public void launchUri(String uri) {
        start(view(uri), null);
    }

    public void launchPackage(String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch == null) {
            goToGame(packageName);
        } else {
            start(launch, null);
        }
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private void start(final Intent intent, final Intent fallback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    if (fallback != null) {
                        start(fallback, null);
                    } else {
                        Log.e("AndroidIntentSender", "Nothing can open " + intent, e);
                    }
                }
            }
        });
    }
}
