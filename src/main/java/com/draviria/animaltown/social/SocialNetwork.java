package com.draviria.animaltown.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.social.NativeSocialHandler;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

/**
 * The game's way to the device's social handler. Without one given to initialize, the device
 * application's handler is used.
 */
public class SocialNetwork {
    private static NativeSocialHandler socialHandler;

    public static void initialize(NativeSocialHandler handler) {
        socialHandler = handler;
    }

    private static NativeSocialHandler getHandler() {
        return socialHandler != null || KiwiGame.deviceApp == null ? socialHandler : KiwiGame.deviceApp.getSocialHandler();
    }

    public static boolean isLoggedIn(SocialNetworkName network) {
        NativeSocialHandler handler = getHandler();
        return handler != null && handler.isLoggedIn(network.name());
    }

    /** Signing in is the device handler's work; this answers whether it is signed in. */
    public static void login(SocialNetworkName network, SocialNetworkEmptyResponseListener listener) {
        if (isLoggedIn(network)) {
            listener.onSuccess(true);
        } else {
            listener.onError();
        }
    }

    public static void publish(SocialNetworkName network, SocialNetworkEmptyResponseListener listener, PublishData data) {
        NativeSocialHandler handler = getHandler();
        if (handler == null) {
            listener.onError();
        } else {
            handler.publish(network.name(), data, listener);
        }
    }
}
