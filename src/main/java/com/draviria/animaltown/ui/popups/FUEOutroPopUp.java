/*
 * Shows a full-screen first-run closing popup: a title row at the top, then a fullscreen window
 * panel. The panel holds a sample-town picture and an OKAY button in its table cells. An announcer
 * figure and three icon-and-reminder rows are placed over that layout by absolute coordinates. The
 * title container and the panel both send their clicks to this popup, whose click stashes it for
 * FUE_OUTRO_POPUP_OK only. The title is built before the view, so its cell is added to the popup
 * ahead of the panel.
 */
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

public class FUEOutroPopUp extends PopUp implements IClickListener {

    public FUEOutroPopUp() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.FUE_OUTRO_POPUP);
        initTitleContainer("You Are Ready for new Adventures!", LabelStyleName.FUE_OUTTRO_TITLE);
        initializeView();
    }
    
    private void initializeView() {
        Container announcement = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        add(announcement).center().padBottom(20);
        announcement.setListener(this);
        Label rememberLabel = new Label("Remember to:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
        Label villageLabel = new Label("Build a thriving\nvillage.", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label questsLabel = new Label("Complete quests\nfor rewards.", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        Label exploreLabel = new Label("Gain the courage\nto explore!", KiwiGame.getSkin().getStyle(LabelStyleName.FUE_OUTRO_POPUP_TEXT));
        // expand().right() pushes the picture to the right side of the panel's first row, which
        // leaves the left side open for the absolutely placed reminder rows.
        announcement.addImage(UiAsset.FUE_OUTTRO_SAMPLE_TOWN).expand().right().padRight(25).padTop(10);
        // Starts a new table row so the button sits below the picture.
        announcement.row();
        // The negative padRight and padTop move the button away from the plain centre of its cell,
        // shifting it sideways and 5 units up toward the picture.
        announcement.addTextButton(UiAsset.BUTTON_SMALL,
                                                     UiAsset.BUTTON_SMALL_H,
                                                     WidgetId.FUE_OUTRO_POPUP_OK,
                                                     "OKAY",
                                                     KiwiGame.getSkin().getStyle(TextButtonStyleName.GAME_UPDATE_OPTIONAL_POPUP_BUTTON))
                                .expand().center().padRight(-220).padBottom(10).padTop(-5);
        TextureAssetImage announcer = new TextureAssetImage(UiAsset.FUE_OUTTRO_ANNOUNCER);
        // The negative y puts the announcer 85 units below the panel's origin, so it hangs past
        // the panel's bottom edge. It is added after the table cells, so it is drawn over them.
        announcer.x = 30; announcer.y = -85;
        announcement.addActor(announcer);
        // Y grows upward, so the reminder rows run bottom to top: exploreLabel at 166, questsLabel
        // at 219, villageLabel at 276, and "Remember to:" at 336 on top. Icons sit at x = 18,
        // labels at x = 85.
        TextureAssetImage happinessIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_HAPPINESS_ICON);
        // Each icon is offset below its label by a set amount: happiness 44 (122 against 166),
        // market 27 (192 against 219), citizen 40 (236 against 276). Moving a label means moving
        // its icon by the same amount.
        happinessIcon.scaleY = 0.75f; happinessIcon.scaleX = 0.75f;
        happinessIcon.x = 18; happinessIcon.y = 122;
        announcement.addActor(happinessIcon);
        exploreLabel.x = 85; exploreLabel.y = 166;
        announcement.addActor(exploreLabel);
        TextureAssetImage marketIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_MARKET_ICON);
        marketIcon.scaleY = 0.35f; marketIcon.scaleX = 0.35f;
        marketIcon.x = 18; marketIcon.y = 192;
        announcement.addActor(marketIcon);
        questsLabel.x = 85; questsLabel.y = 219;
        announcement.addActor(questsLabel);
        TextureAssetImage citizenIcon = new TextureAssetImage(UiAsset.FUE_OUTTRO_CITIZEN_ICON);
        citizenIcon.scaleY = 0.75f; citizenIcon.scaleX = 0.75f;
        citizenIcon.x = 18; citizenIcon.y = 236;
        announcement.addActor(citizenIcon);
        villageLabel.x = 85; villageLabel.y = 276;
        announcement.addActor(villageLabel);
        rememberLabel.x = 53; rememberLabel.y = 336;
        announcement.addActor(rememberLabel);
    }
    
    private void initTitleContainer(String labelText, LabelStyleName labelStyleName) {
        // Built with no background asset, so the title row draws only its label, unlike the panel.
        Container titleAndCloseTable = new Container();
        // Lets this container send its clicks to this popup's click, like the panel does.
        titleAndCloseTable.setListener(this);
        titleAndCloseTable.addLabel(labelText, KiwiGame.getSkin().getStyle(labelStyleName)).expand().center();
        add(titleAndCloseTable).expand().fillX().top().padTop(13);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case FUE_OUTRO_POPUP_OK: 
            stash(false);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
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
