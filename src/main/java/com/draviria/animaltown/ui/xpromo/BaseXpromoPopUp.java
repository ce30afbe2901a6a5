/*
 * Lays out the frame shared by the cross-promotion pop-ups: a title with a close button, a brown
 * content panel near the right edge, and an announcer image for the promoted game. Subclasses fill
 * the panel by overriding initializeContent, which this class's constructor triggers.
 */
package com.draviria.animaltown.ui.xpromo;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;

public class BaseXpromoPopUp extends PopUp {
    protected CrossPromoGame game;
    protected VerticalContainer content;

    public BaseXpromoPopUp(CrossPromoGame _game, String title,WidgetId widgetId) {
        super(UiAsset.BACKGROUND_LARGE, widgetId);
        game = _game;
        initializeBackGround(title);
    }

    protected void initializeBackGround(String title) {
        initTitleAndCloseButton( title,(int) this.height - 67, (int) width, UiAsset.CLOSE_BUTTON ,UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON).padRight(18);

        content = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);
        content.x = width - content.width - 35;
        content.y = 27;
        this.addActor(content);
        // This call runs during the constructor, so subclass fields still hold their defaults. The
        // listener is attached only after the panel is filled.
        initializeContent();
        content.setListener(this);

        String announcerPath = Config.ANNOUNCERS_PATH + game.announcerImage;
        GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(announcerPath, 0, 0, 512, 512, false);
        TextureAssetImage announcer = new TextureAssetImage(asset);
        // Negative offsets let the 512-by-512 announcer image hang past the pop-up's lower-left
        // corner.
        announcer.x = -72;
        announcer.y = -88;
        this.addActor(announcer);
    }

    protected void initializeContent() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }
}
