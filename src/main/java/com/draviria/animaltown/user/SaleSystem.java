/*
 * Decides once per game session whether the sale popups should be checked, and tells whether each
 * of three sale windows is open by server time. check() runs all four popup checks only when its
 * guards pass and then sets a session flag so it does nothing more. disposeOnFinish clears that
 * flag, so the next session can check again.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.sale.BaseResourceSalePopUp;
import com.draviria.animaltown.ui.sale.BaseSalePopUp;
import com.draviria.animaltown.ui.sale.BundleSalePopup;
import com.draviria.animaltown.ui.sale.TapjoySalePopup;
import com.draviria.animaltown.util.Utility;

public class SaleSystem {

	/**
	 * Becomes true only after the popup checks have run; a call that returns early leaves it
	 * false, so a later call can still run them.
	 */
	private static boolean checkedAtGameStart = false;
		
	public static void check() {
		// Returns early away from the default location, while a forced guided task is pending, or
		// at XP level 2 or lower.
		if (checkedAtGameStart || Config.CURRENT_LOCATION != GameLocation.DEFAULT
				|| KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask() 
				|| User.currentLevelMap.get(DbResource.Resource.XP).level <= 2) {
			return;
		}
		
		BaseSalePopUp.check();
		BaseResourceSalePopUp.check();
		BundleSalePopup.check(false);
		TapjoySalePopup.check();
		
		checkedAtGameStart = true;
	}

	public static boolean isResourceSaleOn() {
		long serverTime = Utility.getCurrentEpochTimeOnServer();
		// The window is half-open, on from the start time and off at the end time; with start 100
		// and end 200, times 100 and 199 are on and 200 is off.
		return serverTime - GameParameter.resourceSaleStartTime >= 0 && serverTime - GameParameter.resourceSaleEndTime < 0; 
	}
	
	public static boolean isAssetSaleOn() {
		long serverTime = Utility.getCurrentEpochTimeOnServer();
		return serverTime - GameParameter.saleStartTime >= 0 && serverTime - GameParameter.saleEndTime < 0;
	}
	
	public static boolean isTapjoySaleOn() {
		long serverTime = Utility.getCurrentEpochTimeOnServer();
		return serverTime - GameParameter.tapjoySaleStartTime >= 0 && serverTime - GameParameter.tapjoySaleEndTime < 0;
	}
	
	public static void disposeOnFinish() {
		checkedAtGameStart = false;
	}
}
