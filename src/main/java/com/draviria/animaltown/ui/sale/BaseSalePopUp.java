/*
 * Builds the frame of every sale popup in the protected constructor: title, close button, an
 * "Offer ends in" countdown reporting to this popup, and an items row inside a brown window. The
 * public constructor fills the row with SaleItems for the asset sale, and subclasses fill it with
 * their own items. check() picks up to MAX_ITEMS discounted, level-unlocked assets from categories
 * shown in the market. endTimer() closes the popup when the countdown runs out.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A sale offer: title, "Offer ends in" countdown and a row of items; it closes when the offer ends.
 * Used as is for the asset sale (items bought as in the market) and as the base of the other sales.
 */
public class BaseSalePopUp extends PopUp implements TimerListenter {

    /**
     * The item cap is shared with BaseResourceSalePopUp.check().
     */
    protected static final int MAX_ITEMS = 3;
    /**
     * Left empty here; filled by the public constructor or by subclasses.
     */
    protected Container items = new Container();
    protected VerticalContainer window = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);

    protected BaseSalePopUp(WidgetId widgetId, String title, long endTime) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        initTitleAndCloseButton(title, (int) height - 65, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
        Container timer = new Container();
        timer.add(new Label(UiText.OFFER_END.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE))).padRight(5);
        // This popup is the timer listener, so endTimer() closes it at endTime.
        timer.add(new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), endTime, this));
        window.add(timer).padTop(10);
        window.add(items).expand();
        // The window is anchored to the bottom, 25 units up, under the title.
        add(window).expand().bottom().padBottom(25);
    }

    public BaseSalePopUp(List<Asset> assets) {
        this(WidgetId.SALE_POPUP, "SALE!", GameParameter.saleEndTime);
        for (Asset asset : assets) {
            items.add(new SaleItem(this, asset)).pad(5);
        }
    }

    /**
     * While the asset sale runs, offers the discounted assets the player's level has unlocked.
     */
    public static void check() {
        if (!SaleSystem.isAssetSaleOn()) {
            return;
        }
        List<Asset> assets = new ArrayList<Asset>();
        // The player's level is the XP level, compared against each asset's minLevel.
        int level = User.getLevel(DbResource.Resource.XP);
        for (AssetCategory category : AssetHelper.getAllAssetCategories()) {
            for (Asset asset : AssetHelper.getAssetsForCategory(category.id)) {
                // Categories are scanned in the helper's order, so the first three matches win.
                // contains() skips an asset met again under another category.
                if (!category.isHiddenInMarket() && asset.saleDiscount > 0 && asset.minLevel <= level
                        && assets.size() < MAX_ITEMS && !assets.contains(asset)) {
                    assets.add(asset);
                }
            }
        }
        if (!assets.isEmpty()) {
            PopupGroup.addPopUp(new BaseSalePopUp(assets));
        }
    }

    @Override
    public void endTimer() {
        stash(false);
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
