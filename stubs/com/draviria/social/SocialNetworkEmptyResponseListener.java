// The maker's shared library: told how a social-network request ended.
package com.draviria.social;

public interface SocialNetworkEmptyResponseListener {
    void onSuccess(Boolean response);

    void onError();
}
