/*
 * Shows a confirmation dialog for a gold purchase: a description, an icon, and a bar at the bottom
 * right with a gold icon, the price as " X value", and a main button. On the main button the popup
 * compares the user's gold with value. If the gold is short, it opens the resource shortage popup
 * and stays open. Otherwise it passes the click to the caller's listener and closes. The gold
 * itself is not deducted here; the listener carries out the action.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class SkipConfirmationPopup extends PopUp implements IClickListener {

    Skin skin;
    IClickListener mainButtonClickListener;
    /**
     * The gold price, used both for the label and for the balance check.
     */
    int value;

    public SkipConfirmationPopup(UiAsset uiAssetBG, String titleString, String descriptionString, UiAsset icon, int value, String buttonString, IClickListener mainButtonClickListener, WidgetId widgetId, Skin skin) {
        super(uiAssetBG, widgetId);
        this.mainButtonClickListener = mainButtonClickListener;
        this.skin = skin;
        this.value = value;
        // Styles are resolved by name from the skin passed in, not from a global skin.
        Label.LabelStyle descriptionLabelStyle = skin.getStyle(Config.SKIN_POPUP_DESCRIPTION, Label.LabelStyle.class);
        Label.LabelStyle valueLabelStyle = skin.getStyle(Config.SKIN_MARKET_ITEM_LOCKED_LEVEL_NAME, Label.LabelStyle.class);
        TextButton.TextButtonStyle sellButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);

        initTitleAndCloseButton(titleString);

        Label descLabel = new Label(descriptionString, descriptionLabelStyle);
        // Expanding and aligning to the top pins the description under the title, leaving room for
        // the icon and the button bar.
        add(descLabel).expand().top().padTop(15);

        Image itemImage = new TextureAssetImage(icon.getAsset());
        add(itemImage);

        Container horizontalContainer = new Container(UiAsset.BUTTON_LARGE);
        add(horizontalContainer).expand().bottom().right().padBottom(50).padRight(30);

        Image goldImage = new TextureAssetImage(UiAsset.GOLD_ICON_SINGLE_BAR.getAsset());
        horizontalContainer.add(goldImage);

        // A value of 12 renders as " X 12".
        Label ValueLabel = new Label(" X " + value, valueLabelStyle);
        horizontalContainer.add(ValueLabel);

        Cell<Button> mainButtonCell = horizontalContainer.addTextButton(UiAsset.BUTTON_LARGE, WidgetId.POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, buttonString, sellButtonStyle);
        mainButtonCell.expand().right().padRight(18);
        mainButtonCell.getWidget().padBottom(5);
        horizontalContainer.setListener(this);
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // Closing passes true to stash, whereas a completed purchase passes false.
            case CLOSE_BUTTON:
                stash(true);
                break;
            case POPUP_SKIP_CONFIRMATION_MAIN_BUTTON:
                // The comparison is strict, so a balance exactly equal to value is enough. With 10
                // gold and a value of 10, the purchase proceeds.
                if (User.getResourceCount(DbResource.Resource.GOLD) < value) {
                    JamPopup.show(null, DbResource.Resource.GOLD, value, JamPopup.JamPopupSource.OTHERS, "", "");
                } else {
                    // The listener receives POPUP_SKIP_CONFIRMATION_MAIN_BUTTON, not an id of its
                    // own, so it must handle that id. The popup is stashed only after the listener
                    // returns.
                    mainButtonClickListener.click(widgetId);
                    stash(false);
                }
                break;
        }
    }

    /**
     * Requests no textures of its own.
     */
    protected void pushRequiredTextureAssets() {

    }
}
