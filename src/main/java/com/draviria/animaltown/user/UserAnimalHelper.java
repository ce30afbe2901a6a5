package com.draviria.animaltown.user;

import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

/**
 * A helper the user owns: which helper it is, where it stands, and the user asset it last worked
 * on.
 */
public class UserAnimalHelper {
    public long id;
    public String helperId;
    public int xpos, ypos;
    public long userAssetId;
    /** Epoch seconds when it started on userAssetId. */
    public long assignTime;

    public UserAnimalHelper() {
    }

    public UserAnimalHelper(long id, String helperId, int xpos, int ypos) {
        this.id = id;
        this.helperId = helperId;
        this.xpos = xpos;
        this.ypos = ypos;
    }

    public Helper getHelper() {
        return AssetHelper.getHelper(helperId);
    }

    public void assign(UserAsset userAsset) {
        userAssetId = userAsset.id;
        assignTime = Utility.getCurrentEpochTimeOnServer();
    }
}
