/*
 * Builds a citizen announcement: a title and close button, then a window holding a rotating image
 * behind the citizen's picture, and a label made of the uppercased name followed by fixed text.
 * The picture is loaded by a path built from the citizen id in the quest tasks folder, with the
 * large helper loading image as a fallback.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Citizen;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Announces new villagers with their picture and name (as NewAnimalHelperPopup does for helpers).
 */
public class NewCitizenPopup extends PopUp {

    public NewCitizenPopup(Citizen citizen) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_CITIZEN_POPUP);
        initTitleAndCloseButton(UiText.NEW_ANIMAL_CITIZEN_ANNOUNCEMENT.getText(), (int) height - 87, (int) width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
        Container window = new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
        add(window).expand().center().bottom().padBottom(20);
        // Centred in the window and shifted 10 to the left. It is added before the picture, so it
        // draws underneath it.
        PopUp.addRotatingImage(window, .75F, window.width / 2 - 10, window.height / 2);
        // Uses a 256 by 512 region; after the 0.64 scale below it shows at about 164 by 328.
        TextureAssetImage image = new TextureAssetImage(GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + citizen.id + ".png",
                Config.HELPER_LOADING_IMAGE_LARGE, 0, 0, 256, 512, false));
        image.scaleX = image.scaleY = 0.64F;
        image.x = 140;
        // A negative y lets the picture extend below the window's bottom edge.
        image.y = -62;
        // addActor positions the picture by its own x and y outside the table cells, while the
        // label below is laid out through add.
        window.addActor(image);
        window.add(new Label(citizen.name.toUpperCase() + " " + UiText.NEW_ANIMAL_CITIZEN_INFORMATION.getText(),
                KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC))).bottom().expand().padBottom(7);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
