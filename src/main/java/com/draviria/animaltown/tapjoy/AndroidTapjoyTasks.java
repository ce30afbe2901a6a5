/*
 * Looks up the Tapjoy currency id for a resource in TapjoyConfig and opens the offer wall in that
 * currency. It logs and returns when there is no mapping or no connect instance.
 */
package com.draviria.animaltown.tapjoy;

import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.db.DbResource;
import com.tapjoy.TapjoyConnect;

/**
 * Opens the Tapjoy offer wall in the currency mapped from the resource.
 */
public class AndroidTapjoyTasks implements ITapjoyTasks {

    @Override
    public void displayTapjoyOfferWall(DbResource.Resource resource, String devPayload) {
        String currencyId = TapjoyConfig.currencyMap.get(resource);
        TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
        if (currencyId == null || tapjoy == null) {
            Gdx.app.log("Tapjoy", "No offer wall for " + resource);
            return;
        }
        tapjoy.showOffersWithCurrencyID(currencyId, false);
    }
}
