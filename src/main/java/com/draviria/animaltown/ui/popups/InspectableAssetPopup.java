/*
 * Popup for an asset that has inspect text. It shows the asset's image and the text from its
 * level-1 inspect_text property in a window under the title. The widget id carries the asset id as
 * a suffix, so show reuses an open popup for the same asset through PopupGroup.findPopUp and
 * creates a new one only when none is found. show returns before building anything when the asset
 * has no such property.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.List;

/**
 * Info card for an inspectable asset: one whose level-1 properties hold an "inspect_text".
 */
public class InspectableAssetPopup extends PopUp {

    public static final String INSPECT_TEXT_KEY = "inspect_text";

    public InspectableAssetPopup(Asset asset) {
        // The suffix gives each asset's card its own id, so cards for different assets do not
        // collide in PopupGroup.
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.INSPECTABLE_ASSET_POPUP.setSuffix(asset.id));
        initTitleAndCloseButton(asset.name.toUpperCase(), (int) height - 62, (int) width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.RATE_APP_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        Container window = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        TextureAssetImage image = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        window.add(image).padLeft(20);
        setRequiredImage(image);
        // Reached through show, the text here is never null; a direct constructor call can still
        // pass null to the label.
        Label text = new Label(getInspectText(asset), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        text.setWrap(true);
        text.setAlignment(1, 1);
        window.add(text).expand().fill().pad(15);
        add(window).expand().bottom().padBottom(25);
    }

    private static String getInspectText(Asset asset) {
        List<AssetProperty> values = AssetProperty.getValue(asset.id, 1, INSPECT_TEXT_KEY);
        // Only the first value is used, and null and an empty list both mean the asset is not
        // inspectable.
        return values == null || values.isEmpty() ? null : values.get(0).value;
    }

    /**
     * Shows the card for the state's asset; does nothing for assets that are not inspectable.
     */
    public static void show(AssetState state) {
        Asset asset = state.getAsset();
        // The property lookup runs here and again in the constructor.
        if (getInspectText(asset) == null) {
            return;
        }
        // Uses the same suffixed id as the constructor, so the lookup finds a card built for this
        // asset.
        PopUp popUp = PopupGroup.findPopUp(WidgetId.INSPECTABLE_ASSET_POPUP.setSuffix(asset.id));
        if (popUp != null) {
            // Reactivating the existing card avoids two popups for one asset.
            popUp.activate();
        } else {
            PopupGroup.addPopUp(new InspectableAssetPopup(asset));
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
