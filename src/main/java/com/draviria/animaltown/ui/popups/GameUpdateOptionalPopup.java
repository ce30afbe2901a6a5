/*
 * Shows a medium popup that offers an optional update. It is laid out like the forced one, but its
 * title row includes a small close button. The UPDATE button stashes the popup with false and asks
 * KiwiGame.intentSender to open Config.APP_PACKAGE_NAME. The close button stashes it with true and
 * clears the shared KiwiGame.isUpdateAvailable flag; any other id is ignored.
 */
package com.draviria.animaltown.ui.popups;


import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class GameUpdateOptionalPopup extends PopUp implements IClickListener {

    /**
     * Package-private, so classes in this package can reach the description label.
     */
    Label   promptLabel;
    
    public GameUpdateOptionalPopup () {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_OPTIONAL);
        
        // Title
        initTitleAndCloseButton(UiText.GAME_UPDATE_OPTONAL_TITLE.getText(), (int)height - 62, (int)width,
                                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_TITLE);
        
        // Runs after initTitleAndCloseButton, so the close button's cell can be found by its id
        // and given extra padding.
        getCell(WidgetId.CLOSE_BUTTON).padTop(12).padRight(16);
        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        announcement.x = 194;
        announcement.y = 80;
        addActor(announcement);

        promptLabel = new Label(UiText.GAME_UPDATE_OPTIONAL_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_OPTIONAL_DESC));
        promptLabel.setAlignment(1, 1);

        announcement.add(promptLabel).center().expand().padBottom(15);

        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER);
        announcer.scaleY = 0.8f;
        announcer.scaleX = 0.8f;
        announcer.x = 9;
        announcer.y = 63;
        addActor(announcer);

        // As in the forced popup, the button uses the popup's own widget id, here
        // GAME_UPDATE_POPUP_OPTIONAL, and that is what click matches.
        addTextButton(UiAsset.BUTTON_MID,
                                            UiAsset.BUTTON_MID_H,
                                            WidgetId.GAME_UPDATE_POPUP_OPTIONAL,
                                            "UPDATE",
                                            KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON))
                                            .expand().bottom().right().padRight(110).padBottom(22);

        setListener(this);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case GAME_UPDATE_POPUP_OPTIONAL:
            stash(false);
            KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
            break;
        case CLOSE_BUTTON: {
            stash(true);
            // Clearing this static flag happens only on close; the update path leaves it
            // unchanged.
            KiwiGame.isUpdateAvailable = false;
            break;
        }
        default:
            break;
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }

}
