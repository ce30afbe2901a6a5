/*
 * Shows the bundle sale's remaining time as a HUD icon with a TimeCounter that ends at
 * transactionEpochTime plus saleProgressiveTimer. A tap calls BundleSalePopup.check(true), which
 * reopens the popup without building another icon. When the counter ends, the icon takes itself
 * off the stage and clears the UI stage's reference to it.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * HUD icon with the bundle offer's countdown; a tap reopens the offer, and it goes when time is up.
 */
public class BundleSaleHUDIcon extends Container implements IClickListener, TimerListenter {

    public BundleSaleHUDIcon(Plan plan, long transactionEpochTime) {
        super(UiAsset.SALE_ICON, WidgetId.BUNDLE_SALE_HUD_ICON);
        add(new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE),
                transactionEpochTime + GameParameter.saleProgressiveTimer, this)).expand().bottom();
        setTapListener(this);
    }

    @Override
    public void click(WidgetId widgetId) {
        BundleSalePopup.check(true);
    }

    @Override
    public void endTimer() {
        remove();
        // Clearing this field matters because BundleSalePopup.check(false) only builds a new icon
        // while the field is null.
        KiwiGame.uiStage.bundleSaleHudIcon = null;
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
