/*
 * Lists supported social networks; each icon is looked up as the constant name plus "_ICON", e.g.
 * FACEBOOK_ICON.
 */
package com.draviria.animaltown.social;

import com.draviria.animaltown.assets.UiAsset;

public enum SocialNetworkName {
    FACEBOOK("Facebook");

    public String title;

    SocialNetworkName(String title) {
        this.title = title;
    }

    public UiAsset getIconAsset() {
        return UiAsset.getAssetByName(name() + "_ICON");
    }
}
