/*
 * Small popup whose text shows the current house count over the current maximum, for example
 * 12/12, followed by the message. Its confirm button finds the shop popup, activates it and opens
 * the market category whose suffix is the decorations category id, then passes the click on to the
 * base class.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

/**
 * Shown when a house is bought at the house cap: tells the count and offers the decorations market.
 */
public class NotEnoughHappinessPopup extends GenericSmallPopUp {

    public NotEnoughHappinessPopup() {
        super(WidgetId.NOT_ENOUGH_HAPPINESS_POPUP, UiText.NOT_ENOUGH_HAPPINESS_TITLE.getText(), UiAsset.HAPPY_LEVEL_UP_CUB,
                UiText.NOT_ENOUGH_HAPPINESS_BUTTON_TEXT.getText());
        initializeContent();
    }

    @Override
    public void initializeContent() {
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        // The counts are read once when the content is built, so the label does not update while
        // the popup is open.
        Label label = new Label(User.houseCount + "/" + User.getCurrentMaxHouseCount() + " " + UiText.NOT_ENOUGH_HAPPINESS_TEXT.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setAlignment(1, 1);
        label.setWrap(true);
        announcement.add(label).expand().fill().pad(10);
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.YES_BUTTON) {
            // Relies on the shop popup already being registered in PopupGroup, and the result is
            // cast to Shop.
            Shop shop = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
            shop.activate();
            // The category button id is suffixed with the decorations category id, so the shop
            // opens on that category.
            shop.openShopView(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.DECORATIONS_CATEGORY_ID));
        }
        super.click(widgetId);
    }
}
