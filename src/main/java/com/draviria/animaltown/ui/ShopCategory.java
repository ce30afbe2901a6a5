/*
 * A shop category entry that wraps one text button, using the category's market art and name, and
 * reports clicks with itself as the source. On the first draw where it is drawable, it checks once
 * whether the category is unsupported at the current location and also not active. If so, it tints
 * the button's up patch with the deactivated colour and makes the button untouchable.
 * checkCategoryActive can return true only for the featured and bound-helper categories, and it
 * reads their assets from Shop.categoryAssetsMap.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class ShopCategory extends Container {

    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    private Cell<Button> buttonCell;
    private boolean styleChecked = false;
    private AssetCategory assetCategory;
    
    public ShopCategory(Skin skin, AssetCategory assetCategory, IClickListener listener) {
        super(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(assetCategory.id));
        this.assetCategory = assetCategory;
        intializeContent(skin, listener);
    }
    
    private void intializeContent(Skin skin, IClickListener listener) {
        TextButton.TextButtonStyle style = UiUtility.cloneTextButtonStyle(skin.getStyle(CATEGORY_BOX_STYLE, TextButton.TextButtonStyle.class));
        buttonCell = this.addTextButton(new UiAsset(assetCategory.getMarketCategoryAsset()), new UiAsset(assetCategory.getMarketCategoryAsset_H()), WidgetId.MARKET_CATEGORY_BUTTON_INNER, assetCategory.name, style);
        // Applies a negative bottom pad to the first cell inside the button.
        buttonCell.getWidget().getCells().get(0).padBottom(-10);
        setListener(listener);
    }
    
    public Cell<Button> getButtonCell() {
        return buttonCell;
    }
    
    @Override
    public void click(Actor actor, float x, float y) {
        // Passes this entry instead of the inner actor, so the listener receives the category
        // entry as the source.
        super.click(this, x, y);
    }
    
    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // styleChecked makes the check run once. It runs after super.draw, so the first frame is
        // drawn in the normal style and the tint appears from the next frame.
        if(isDrawable() && styleChecked == false) {
            if(AssetHelper.isSupporedByLocation(assetCategory, Config.CURRENT_LOCATION) == false && checkCategoryActive(assetCategory) == false) {
                Button b = buttonCell.getWidget();
                Button.ButtonStyle buttonStyle = b.getStyle();
                buttonStyle.up = new NinePatch(buttonStyle.up, Config.DEACTIVATED_COLOR);
                b.touchable = false;
            }
            styleChecked = true;
        }
    }
    
    public static boolean checkCategoryActive(AssetCategory category) {
        // Category ids are compared with lower-cased enum names, such as "featureds". The featured
        // category is active only if some asset is an active featured asset that the current
        // location supports, so an empty list gives false.
        if(category.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
            for(Asset asset : Shop.categoryAssetsMap.get(category.id)) {
                if(asset.isActiveFeaturedAsset() && Config.CURRENT_LOCATION.isSupported(asset)) {
                    return true;
                }
            }
            return false;
        } else if(category.id.equals(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()))) {
            // Bound helpers count as active whenever the category has at least one asset.
            return (Shop.categoryAssetsMap.get(category.id).size() > 0);
        }
        
        // Any other category returns false, so it is greyed out whenever the location does not
        // support it.
        return false;
    }
}
