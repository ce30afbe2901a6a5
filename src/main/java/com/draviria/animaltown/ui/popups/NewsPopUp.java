/*
 * Shows at most three of the given assets as SaleItem entries in one row inside a window, under a
 * title and close button. Each SaleItem is given this popup as its owner.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SaleItem;

import java.util.List;

/**
 * The daily news: today's featured items, each buyable as in the market (locked ones too).
 */
public class NewsPopUp extends PopUp {

    public NewsPopUp(List<Asset> newsItems) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.NEWS_POPUP);
        initTitleAndCloseButton("DAILY NEWS", (int) height - 65, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
        Container items = new Container(UiAsset.BACKGROUND_WINDOW_BROWN);
        // subList caps the entries at three, so five assets show the first three and an empty list
        // shows an empty window. The list passed in is not changed.
        for (Asset asset : newsItems.subList(0, Math.min(3, newsItems.size()))) {
            items.add(new SaleItem(this, asset)).pad(5);
        }
        add(items).expand().bottom().padBottom(25);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
