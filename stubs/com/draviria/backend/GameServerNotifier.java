// The maker's shared library: told the answer of a queued server request.
package com.draviria.backend;

public interface GameServerNotifier {
    void onGameServerResponse(GameResponse response);

    void onGameServerRequestFailure();

    // Lets the notifier patch the request URL just before it is sent.
    String updateUserAssetIdInUrl(String url);
}
