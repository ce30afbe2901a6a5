/*
 * Shows the offer-wall promotion while SaleSystem reports it on. check reads the resource id and
 * percentage from game parameters, falls back to gold when the id is absent or unknown, and adds a
 * popup whose end time is tapjoySaleEndTime. The button closes the popup and opens the offer wall
 * for that resource.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;

/**
 * The offer-wall promotion: earn a bonus share of a resource for free through the offer wall.
 */
public class TapjoySalePopup extends BaseSalePopUp {

    private DbResource.Resource resource;

    /**
     * percentage goes into the text exactly as given; for example, "20" gives "Earn 20% more ...".
     */
    public TapjoySalePopup(DbResource.Resource resource, String percentage) {
        super(WidgetId.TAPJOY_SALE_POPUP, "FREE " + resource.getName().toUpperCase() + "!", GameParameter.tapjoySaleEndTime);
        this.resource = resource;
        Label label = new Label("Earn " + percentage + "% more " + resource.getCamelNamePlural() + "\nfor free!",
                KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setAlignment(1, 1);
        items.add(label);
        window.addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.TAPJOY_BUY_BUTTON, "EARN FREE!",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.EVERYONE_BUSY_POPUP_BUTTON)).padBottom(15);
        window.setListener(this);
    }

    public static void check() {
        if (SaleSystem.isTapjoySaleOn()) {
            String resourceId = GameParameter.GameParam.TAPJOY_SALE_RESOURCE.getValue();
            // A null parameter, or an id with no matching resource, leaves resource null, so gold
            // is used instead.
            DbResource.Resource resource = resourceId != null ? DbResource.findByResourceId(resourceId) : null;
            PopupGroup.addPopUp(new TapjoySalePopup(resource != null ? resource : DbResource.Resource.GOLD,
                    GameParameter.GameParam.TAPJOY_SALE_PERCENTAGE.getValue()));
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.TAPJOY_BUY_BUTTON) {
            // Stashing first closes the promotion before the offer wall opens for the chosen
            // resource.
            stash(false);
            KiwiGame.tapjoyInstance.displayTapjoyOfferWall(resource, JamPopup.JamPopupSource.OTHERS.getName() + "|||");
        } else {
            // Any other widget id is left to the base sale popup.
            super.click(widgetId);
        }
    }
}
