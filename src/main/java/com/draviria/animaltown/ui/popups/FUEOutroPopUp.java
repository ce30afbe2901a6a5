package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Full-screen closing popup: a title row above one announcement window holding a sample town
 * image, the OKAY button, and three icon-and-label reminders at fixed positions.
 */
public class FUEOutroPopUp extends PopUp implements IClickListener {

    public FUEOutroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
        // Built before initializeView(), so the title table takes the first row of the popup's
        // table, pinned to the top.
        initTitleContainer("You Are Ready for new Adventures!", LabelStyleName.FUE_OUTTRO_TITLE);
        initializeView();
    }
    
    private void initializeView() {
        Container announcement = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        add(announcement).center().padBottom(20);
        announcement.setListener(this);
        Label label0 = new Label("Remember to:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Label label1 = new Label("Build a thriving\nvillage.", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label label2 = new Label("Complete quests\nfor rewards.", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label label3 = new Label("Gain the courage\nto explore!", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        // The image expands and sits right, leaving the left side free for the icons and labels
        // placed by coordinate below.
        announcement.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().padRight(25).padTop(10);
        announcement.row();
        // The negative pads pull the button right and up from its centered spot in the expanded
        // cell.
        announcement.addTextButton(UiAsset.BUTTON_SMALL,
                                                     UiAsset.BUTTON_SMALL_H,
                                                     WidgetId.FUE_OUTRO_POPUP_OK,
                                                     "OKAY",
                                                     KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON))
                                .expand().center().padRight(-220).padBottom(10).padTop(-5);
        // y = -85 puts the announcer partly below the window's bottom edge.
        TextureAssetImage placeHolder = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
        placeHolder.x = 30; placeHolder.y = -85;
        announcement.addActor(placeHolder);
        // Y grows upward, so the reminder rows run bottom to top: label3 at 166, label2 at 219,
        // label1 at 276, and "Remember to:" at 336 on top. Icons sit at x = 18, labels at x = 85.
        TextureAssetImage placeHolder2 = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
        placeHolder2.scaleY = 0.75f; placeHolder2.scaleX = 0.75f;
        placeHolder2.x = 18; placeHolder2.y = 122;
        announcement.addActor(placeHolder2);
        label3.x = 85; label3.y = 166;
        announcement.addActor(label3);
        TextureAssetImage placeHolder3 = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
        placeHolder3.scaleY = 0.35f; placeHolder3.scaleX = 0.35f;
        placeHolder3.x = 18; placeHolder3.y = 192;
        announcement.addActor(placeHolder3);
        label2.x = 85; label2.y = 219;
        announcement.addActor(label2);
        TextureAssetImage placeHolder4 = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
        placeHolder4.scaleY = 0.75f; placeHolder4.scaleX = 0.75f;
        placeHolder4.x = 18; placeHolder4.y = 236;
        announcement.addActor(placeHolder4);
        label1.x = 85; label1.y = 276;
        announcement.addActor(label1);
        label0.x = 53; label0.y = 336;
        announcement.addActor(label0);
    }
    
    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        // The title table forwards clicks to this popup as well.
        titleAndCloseTable.setListener(this);
        titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();
        add(titleAndCloseTable).expand().fillX().top().padTop(13);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case FUE_OUTRO_POPUP_OK: 
            // Only the OK button closes the popup; every other id is ignored.
            stash(false);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
        // Each texture drawn inside the announcement window. An icon added to initializeView()
        // needs its own entry here.
        setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(),
                         UiAsset.FUE_OUTTRO_SAMPLE_TOWN.getAsset(),
                         UiAsset.BUTTON_SMALL.getAsset(),
                         UiAsset.BUTTON_SMALL_H.getAsset(),
                         UiAsset.FUE_OUTTRO_ANNOUNCER.getAsset(),
                         UiAsset.FUE_OUTTRO_HAPPINESS_ICON.getAsset(),
                         UiAsset.FUE_OUTTRO_MARKET_ICON.getAsset(),
                         UiAsset.FUE_OUTTRO_CITIZEN_ICON.getAsset());
    }

}
