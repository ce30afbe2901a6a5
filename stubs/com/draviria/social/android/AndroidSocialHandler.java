// Stands in for the library's social sign-in on Android: no network can be signed in to here,
// so the player is never logged in and every publish answers onError.
package com.draviria.social.android;

import android.app.Activity;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.social.NativeSocialHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

public class AndroidSocialHandler implements NativeSocialHandler {
    public AndroidSocialHandler(Activity activity) {
    }

    public boolean isLoggedIn(String network) {
        return false;
    }

    public void publish(String network, PublishData data, SocialNetworkEmptyResponseListener listener) {
        Log.i("AndroidSocialHandler", "Not signed in to " + network + "; not published");
        listener.onError();
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
