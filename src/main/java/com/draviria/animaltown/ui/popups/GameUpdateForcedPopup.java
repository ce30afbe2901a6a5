/*
 * Shows a medium popup that requires an update: a centred title, a small brown panel with the
 * description, a scaled announcer picture and an UPDATE button. There is no close button, so that
 * button is the only control handled. Pressing it stashes the popup with true and asks
 * KiwiGame.intentSender to open Config.APP_PACKAGE_NAME; any other id is ignored.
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

public class GameUpdateForcedPopup extends PopUp implements IClickListener {

    /**
     * Package-private, so other classes in this package can reach the description label after
     * construction.
     */
    Label   promptLabel;
    
    public GameUpdateForcedPopup () {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.GAME_UPDATE_POPUP_FORCED);
        
        // Title
        initTitleContainer(UiText.GAME_UPDATE_FORCED_TITLE.getText(), LabelStyleName.GAME_UPDATE_POPUP_FORCED_TITLE);
        
        Container announcement = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        // The panel is placed absolutely with addActor rather than as a table cell, so the popup's
        // layout does not move it.
        announcement.x = 194;
        announcement.y = 80;
        addActor(announcement);

        promptLabel = new Label(UiText.GAME_UPDATE_FORCED_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.GAME_UPDATE_POPUP_FORCED_DESC));
        promptLabel.setAlignment(1, 1);

        announcement.add(promptLabel).center().expand().padBottom(15);

        Image announcer = new TextureAssetImage(UiAsset.ABANDON_TASK_ANNOUNCER.getAsset());
        announcer.scaleY = 0.8f;
        announcer.scaleX = 0.8f;
        announcer.x = 12;
        announcer.y = 63;
        addActor(announcer);

        // The button reuses the popup's own widget id, GAME_UPDATE_POPUP_FORCED, and that is the
        // id click matches.
        addTextButton(UiAsset.BUTTON_MID,
                                            UiAsset.BUTTON_MID_H,
                                            WidgetId.GAME_UPDATE_POPUP_FORCED,
                                            "UPDATE",
                                            KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_FORCED_POPUP_BUTTON))
                                            .expand().bottom().right().padRight(110).padBottom(22);

        // Set after all children exist, so this popup's button clicks reach click below.
        setListener(this);
    }

    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();
        add(titleAndCloseTable).expand().fillX().top().padTop(10);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case GAME_UPDATE_POPUP_FORCED:
            stash(true);
            KiwiGame.intentSender.goToGame(Config.APP_PACKAGE_NAME);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }

}
