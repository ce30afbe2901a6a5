/*
 * Connects in-app purchase requests and results between the shared billing base class and the
 * game's plan handling, through one lazily created instance. Purchase requests are logged and
 * passed to the base class. A NullPointerException thrown there is turned into an exception event
 * and a toast. Success and failure callbacks first run the base handling, then either pass the
 * result to Plan or send a PURCHASE_PLAN_FAILURE action to the server.
 */
package com.draviria.animaltown.billing;

import android.util.Log;

import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.billing.BaseAppBillingManager;
import com.draviria.events.EventManager;

public class ApplicationBillingManager extends BaseAppBillingManager {
	private static ApplicationBillingManager applicationBillingManager;
	private final String TAG = ApplicationBillingManager.class.toString();

	/**
	 * Creates the instance on the first call and returns that same instance on later calls.
	 */
	public static ApplicationBillingManager getInstance() {
		if (applicationBillingManager == null) {
			applicationBillingManager = new ApplicationBillingManager();
		}
		return applicationBillingManager;
	}

	@Override
	public boolean requestPurchase(String prodId, String devPayload) {
		boolean result = false;

		// A null product id becomes "-1", so both the log line and the base call get a non-null
		// string.
		if (prodId == null)
			prodId = "-1";

		Log.i(TAG, "Product: " + prodId + "; devPayload: " + devPayload);

		try {
			result = super.requestPurchase(prodId, devPayload);
		} catch (final NullPointerException npe) {
			EventManager.logExceptionEvent(npe, false, User.getLevel(DbResource.Resource.XP));
			ATToastMessage.displayMessage("Unable to load Android Market. Please check if Market has been activated and try again");
		}
		return result;
	}

	@Override
	public void onPurchaseSuccessful(String prodId, String purchaseToken, String devPayload) {
		// The base class handles the purchase first; only then does Plan apply it to the game.
		super.onPurchaseSuccessful(prodId, purchaseToken, devPayload);
		Plan.onPlanPurchaseSuccess(prodId, purchaseToken, devPayload);
	}

	@Override
	public void onPurchaseFailed(String prodId, String orderId,
			String errorMessage) {
		super.onPurchaseFailed(prodId, orderId, errorMessage);

		// Nulls are normalized before the lookup and the Utility.toLowerCase call, e.g. a null
		// prodId looks up plans by product id "-1".
		if (errorMessage == null)
			errorMessage = "";
		if (prodId == null)
			prodId = "-1";
		final Plan plan = AssetHelper.getPlansWithProductId(prodId);
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN_FAILURE, plan, orderId, Utility.toLowerCase(errorMessage), null, true);
	}
}
