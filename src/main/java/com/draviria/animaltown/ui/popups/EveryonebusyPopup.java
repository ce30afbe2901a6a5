/*
 * Tells the player that every helper is busy, and offers a way to the market's helper category
 * when that shop category is active. The active check decides both the message text and whether
 * the go-to-market button is added. Clicking that button activates the existing shop popup, opens
 * the bound-helpers category and stashes this popup. The popup is not displayed while a forced
 * guided task is running.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.ShopCategory;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class EveryonebusyPopup extends PopUp implements IClickListener {
    public EveryonebusyPopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.EVERYONE_BUSY_POPUP);

        // The title sits 62 below the top of the popup.
        initTitleAndCloseButton(UiText.EVERYONE_BUSY_TITLE.getText(), (int) height - 62, (int)width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.EVERYONE_BUSY_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);


        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        announcement.x = 50;
        announcement.y = 81;
        addActor(announcement);

        //Check for Helpers in Marketplace
        boolean helpersInMarket = ShopCategory.checkCategoryActive(AssetCategory.getCategory(Config.AssetCategoryName.BOUNDHELPERS));
        String text = UiText.EVERYONE_BUSY_TEXT.getText();
        if (!helpersInMarket) {
            text = UiText.EVERYONE_BUSY_TEXT_NO_MARKET.getText();
        }

        Label promptLabel = new Label(text,KiwiGame.getSkin().getStyle(LabelStyleName.EVERYONE_BUSY_POPUP_DESC));
        promptLabel.setAlignment(1, 1);
        announcement.add(promptLabel).expand().right().padRight(30);

        //Helper Icon
        Image announcer = new TextureAssetImage(UiAsset.EVERYONE_IS_BUSY_ANNOUNCER);
        announcer.x = 17;
        announcer.y = 82;
        addActor(announcer);

        //Add buttons only if helpers in market
        if (helpersInMarket) {
            Cell<TextButton> nextButtonCell = addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H,
                    WidgetId.GO_TO_SHOP_BUTTON, UiText.EVERYONE_BUSY_GO_TO_MARKET.getText(),
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).expand().bottom().padBottom(22);
            // The first cell of the button, its label, gets extra bottom padding to lift the text.
            nextButtonCell.getWidget().getCells().get(0).padBottom(10);
        }

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                // This relies on a shop popup already being registered under SHOP_POPUP.
                Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
                popUp.activate();
                WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
                // The category button id gets the lower-cased BOUNDHELPERS name as its suffix,
                // which selects the helpers category in openShopView.
                categoryWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
                popUp.openShopView(categoryWidgetId);
                stash(false);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean whetherDisplay() {
        // Returns false while the guided task group has a forced task, so the popup stays hidden
        // during it.
        return !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask();
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
