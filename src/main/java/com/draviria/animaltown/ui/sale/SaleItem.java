package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * A market tile shown inside a popup (sale, news): buying works as in the market, and the popup
 * closes once the item is being placed.
 */
public class SaleItem extends ShopItem {

    private PopUp popUp;

    public SaleItem(PopUp popUp, Asset asset) {
        super(popUp, asset, true);
        this.popUp = popUp;
    }

    @Override
    public void click(WidgetId widgetId) {
        super.click(widgetId);
        if (KiwiGame.gameStage.purchaseMode) {
            popUp.stash(false);
        }
    }

    /**
     * The "NN% OFF" badge: the sale icon with the percentage and suffix centred on it, offset
     * pixels up from its bottom.
     */
    public static Group getIconSaleGroup(int percent, String suffix, LabelStyleName style, float offset) {
        Group group = new Group();
        TextureAssetImage icon = new TextureAssetImage(UiAsset.SALE_ICON);
        group.addActor(icon);
        Label label = new Label(percent + suffix, KiwiGame.getSkin().getStyle(style));
        label.setAlignment(1, 1);
        label.x = (icon.width - label.width) / 2;
        label.y = offset;
        group.addActor(label);
        group.width = icon.width;
        group.height = icon.height;
        return group;
    }
}
