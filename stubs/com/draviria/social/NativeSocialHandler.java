// The maker's shared library: the device's social-network sign-in and publishing.
package com.draviria.social;

import com.draviria.social.data.PublishData;

public interface NativeSocialHandler {
    boolean isLoggedIn(String network);

    void publish(String network, PublishData data, SocialNetworkEmptyResponseListener listener);
}
