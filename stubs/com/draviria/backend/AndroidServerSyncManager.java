// Stands in for the library's Android request layer: the in-process server of ServerSyncManager,
// asking ConnectivityManager whether the device has an active network.
package com.draviria.backend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AndroidServerSyncManager extends ServerSyncManager {
    private final Context context;

    public AndroidServerSyncManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }
}
