/*
 * Decides whether the bundle offer is still running and shows it. check takes the first plan named
 * bundle_sale and saves the server time of its first check in the user's preferences. It shows the
 * offer until that time plus saleProgressiveTimer and, unless called from the HUD icon, creates
 * the icon if it is missing. The popup lists each plan item and a buy button that passes the
 * plan's product id to the billing manager.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.List;

/**
 * A timed bundle offer (the plan named "bundle_sale"): each player gets it for saleProgressiveTimer
 * seconds from the first time it is shown, with a HUD icon that reopens it. Bought through billing.
 */
public class BundleSalePopup extends BaseSalePopUp {

    public static final String BUNDLE_PLAN_NAME = "bundle_sale";
    /**
     * This is a key prefix: the plan id is appended, so each plan keeps its own start time.
     */
    public static final String START_TIME_KEY = "kiwi_bundle_sale_start_007";
    private Plan plan;

    public BundleSalePopup(Plan plan, long endTime) {
        super(WidgetId.BUNDLE_SALE_POPUP, "BUNDLE SALE!", endTime);
        this.plan = plan;
        for (PlanItem item : plan.getPlanItems()) {
            items.add(new Label("+" + item.getQuantity() + " " + item.getDBResource().getResource().getName().toUpperCase(),
                    KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE))).pad(8);
        }
        window.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.BUY_NOW,
                UiText.BUY_NOW.getText() + " " + String.format("$%.2f", plan.getOriginalCost()),
                KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).padBottom(15);
        window.setListener(this);
    }

    /**
     * fromHudIcon: opened by a tap on the HUD icon, which then exists already.
     */
    public static void check(boolean fromHudIcon) {
        List<Plan> plans = AssetHelper.getPlansWithName(BUNDLE_PLAN_NAME);
        if (plans == null || plans.isEmpty()) {
            return;
        }
        // Only the first matching plan is offered.
        Plan plan = plans.get(0);
        long now = Utility.getCurrentEpochTimeOnServer();
        String startTime = User.userPreferences.getString(START_TIME_KEY + plan.id, null);
        // On the first check for this plan, the current server time becomes the start and is
        // stored, so later checks reuse it instead of restarting the window.
        if (startTime == null) {
            startTime = String.valueOf(now);
            User.setPreference(START_TIME_KEY + plan.id, startTime);
        }
        long start = Long.parseLong(startTime);
        long end = start + GameParameter.saleProgressiveTimer;
        // Example: a start of 1000 and a saleProgressiveTimer of 86400 give an end of 87400, and
        // any check at or after 87400 shows nothing.
        if (now >= end) {
            return;
        }
        // A tap on the icon passes true, so that path never builds a second icon; other callers
        // build one only when none exists.
        if (!fromHudIcon && KiwiGame.uiStage.bundleSaleHudIcon == null) {
            KiwiGame.uiStage.initializeBundleSaleHud(plan, start);
        }
        // An existing popup is brought back with activate instead of a second one being added.
        PopUp popUp = PopupGroup.findPopUp(WidgetId.BUNDLE_SALE_POPUP);
        if (popUp != null) {
            popUp.activate();
        } else {
            PopupGroup.addPopUp(new BundleSalePopup(plan, end));
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.BUY_NOW) {
            stash(false);
            // The popup is stashed before the purchase request. With no billing manager, or with
            // market purchases disabled, the tap only closes it.
            if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
                KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,");
            }
        } else {
            super.click(widgetId);
        }
    }
}
