/*
 * A context menu whose background follows the number of buttons currently shown. Adding or showing
 * a button raises a counter, hiding one lowers it, and each change picks a background, or
 * deactivates the menu when the count reaches zero. configureButton swaps a button between its
 * active and deactivated art, found through a naming rule. disableButton and enableButton only
 * fade a button and block or allow touch, and they skip buttons that are deactivated.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.DImageButton;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

public class ContextMenu extends Container {

    /**
     * Changed only by the add, show and hide overrides. Show and hide change it only when the
     * superclass reports success, so repeated calls do not drift the count.
     */
    private int currentButtonCount = 0;
    
    public ContextMenu(WidgetId widgetId) {
        super(widgetId);
    }
    
    @Override
    public Cell<Button> addImageButton(UiAsset buttonAsset, UiAsset buttonAsset_h, WidgetId widgetId) {
        // The count is raised before the button is added, so the background already matches the
        // new total.
        currentButtonCount++;
        resetBackground();
        return super.addImageButton(buttonAsset, buttonAsset_h, widgetId);
    }

    @Override
    public Cell<Button> addDImageButton(UiAsset buttonAsset, UiAsset buttonAsset_h, WidgetId widgetId) {
        currentButtonCount++;
        resetBackground();
        return super.addDImageButton(buttonAsset, buttonAsset_h, widgetId);
    }

    /**
     * Asset names come from the upper-cased widget name: for example, a name "sell" gives "SELL"
     * and "SELL_H" when activating, or "SELL_D" when deactivating. Nothing happens if the widget
     * has no cell.
     */
    public void configureButton(WidgetId widgetId, boolean activate) {
        Cell cell = getCell(widgetId);
        String assetFieldName;
        if(activate) {
            assetFieldName = Utility.toUpperCase(widgetId.getName());
        } else {
            assetFieldName = Utility.toUpperCase(widgetId.getName()) + "_D";
        }

        if (cell != null) {
            DImageButton button = (DImageButton)cell.getWidget();
            UiAsset asset = UiAsset.getAssetByName(assetFieldName);
            if(activate) {
                String assetFieldName_h = assetFieldName + "_H";
                UiAsset asset_h = UiAsset.getAssetByName(assetFieldName_h);
                button.activate(asset, asset_h);
            } else {
                button.deactivate(asset);
            }
        }
    }

    @Override
    public void disableButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if(cell != null) {
            DImageButton button = (DImageButton)cell.getWidget();
            // Deactivated buttons are skipped so the fade and the touch change do not override
            // their deactivated look.
            if(button.isDeactivated == false) {
                button.touchable = false;
                // Fades the button to 0.3 alpha over 0.05 seconds.
                button.action(FadeTo.$(0.3f, 0.05f));
            }
        }
    }

    @Override
    public void enableButton(WidgetId buttonWidgetId) {
        Cell cell = getCell(buttonWidgetId);
        if(cell != null) {
            DImageButton button = (DImageButton)cell.getWidget();
            if(button.isDeactivated == false) {
                button.touchable = true;
                button.action(FadeIn.$(0.05f));
            }
        }
    }

    @Override
    public boolean showButton(WidgetId buttonWidgetId) {
        if(super.showButton(buttonWidgetId)) {
            currentButtonCount++;
            resetBackground();
            return true;
        }
        return false;
    }

    @Override
    public boolean hideButton(WidgetId buttonWidgetId) {
        if(super.hideButton(buttonWidgetId)) {
            currentButtonCount--;
            resetBackground();
            return true;
        }
        return false;
    }

    
    /**
     * One or two buttons use the smaller background and three or more use the larger one. With
     * zero buttons the method deactivates the menu and returns before activate() is reached.
     */
    private void resetBackground() {
        switch (currentButtonCount) {
        case 0:
            deactivate();
            return;
        case 1:
            setBackground(UiAsset.CONTEXT_MENU_BG_2);
            break;
        case 2:
            setBackground(UiAsset.CONTEXT_MENU_BG_2);
            break;
        default:
            setBackground(UiAsset.CONTEXT_MENU_BG_3);
            break;
        }
        activate();
    }
}
