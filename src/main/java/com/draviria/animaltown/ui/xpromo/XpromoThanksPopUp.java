/*
 * Shows the thank-you pop-up after a cross-promotion reward, with the number of axes received, the
 * axe image, the promoted game's name and an OKAY button.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.util.CrossPromoGame;

public class XpromoThanksPopUp extends BaseXpromoPopUp {

    private int axe;
    Label axeCount;

    public XpromoThanksPopUp(CrossPromoGame game, int _axe) {
        super(game,"THANK YOU",WidgetId.XPROMO_THANKS_POPUP);
        axe = _axe;
        // content is built in the super constructor before axe is set, so refresh the label here
        axeCount.setText(""+axe);
    }

    @Override
    protected void initializeContent() {

        Label receive = new Label("You've received", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        receive.setAlignment(1, 1);
        content.add(receive).top().expandX().padTop(10);

        // axeCount is assigned here, during the super constructor, and the constructor's later
        // setText depends on it being non-null.
        axeCount = new Label(""+axe,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE));
        content.add(axeCount).padRight(150).padTop(20).padBottom(15);

        TextureAssetImage axeImage = new TextureAssetImage(UiAsset.AXE_IMAGE);
        // The image is centred in the panel and then moved 30 pixels right, next to the count
        // label, which has 150 pixels of padding on its right.
        axeImage.x = ((content.width - axeImage.width)/2) + 30;
        axeImage.y = content.height - axeImage.height - 55;
        content.addActor(axeImage);

        Label gameLabel = new Label("for playing\n"+game.gameName, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
        gameLabel.setAlignment(1, 1);
        content.add(gameLabel);

        Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.XPROMO_OKAY_BUTTON, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON));
        button.bottom().expandY().padBottom(12).padLeft(10);
        button.getWidget().getCells().get(0).padBottom(5);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // Close and OKAY do the same thing here; unlike the launch pop-up, neither reports
            // anything to the server.
            case CLOSE_BUTTON: {
                this.stash(false);
            } break;
            case XPROMO_OKAY_BUTTON: {
                this.stash(false);
            }
        }
    }
}
