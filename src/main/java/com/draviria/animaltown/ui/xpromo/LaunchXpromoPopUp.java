/*
 * Shows the pop-up that promotes another game. It reads the axe reward and the required level from
 * the game's encoded fields, draws them over the game's artwork, and offers an INSTALL or GO
 * button. The close button stashes the pop-up and then reports the source to the server. The
 * install button stashes it, reports the source, and then opens the app or its install link.
 * Static helpers set up cross-promotion from game parameters and pass each new level on for a
 * campaign check.
 */
package com.draviria.animaltown.ui.xpromo;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.CrossPromoGame;

public class LaunchXpromoPopUp extends BaseXpromoPopUp {

    public LaunchXpromoPopUp(CrossPromoGame game) {
        super(game, game.gameName.toUpperCase(), WidgetId.XPROMO_NEW_GAME_POPUP);
    }

    @Override
    protected void initializeContent() {
        // Rewards are pipe-separated name:amount pairs. For "axe:3|coin:50" the loop leaves
        // axeRewards as "3". With no axe entry it stays "1", and a later axe entry overrides an
        // earlier one.
        String [] resArray = game.encodedRewards.split("\\|");
        String axeRewards = "1";

        for(String s :resArray){
            String [] res = s.split(":");
            if(res[0].equals("axe")){
                axeRewards = res[1];
            }
        }

        // the required level is the last character of the action
        String level = "5";
        try{
            String action = game.action;
            // Only one character is taken, so an action "upgrade_4" gives "4". An empty or null
            // action throws inside the try, and the default "5" is kept.
            level = action.substring (action.length() - 1, action.length());
        }catch (Exception e) {
        }

        String desc = "Download for FREE\nReach Level "+level+"\n Get +"+axeRewards+ DbResource.Resource.AXE.getCamelNamePlural();
        Label descLabel = new Label(desc,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        descLabel.setAlignment(1, 1);
        content.add(descLabel).top().expandX().padTop(5);

        TextureAssetImage axeImage = new TextureAssetImage(UiAsset.AXE_IMAGE);
        axeImage.x = content.width - axeImage.width- 37;
        axeImage.y = content.height - axeImage.height;
        content.addActor(axeImage);

        String gameImagePath = Config.XPROMO_PATH + game.gameNameImage;
        GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(gameImagePath, 0, 0, 421, 161, false);
        TextureAssetImage gameImage = new TextureAssetImage(asset);
        gameImage.x = (content.width - gameImage.width) / 2;
        gameImage.y = 69;
        content.addActor(gameImage);

        String buttonText = "GO";
        // Any state other than UNINSTALLED keeps the GO label.
        if (game.gameState == CrossPromoGame.XpromoGameState.UNINSTALLED) {
            buttonText = "INSTALL";
        }

        Cell<Button> button = content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.XPROMO_INSTALL_BUTTON, buttonText, KiwiGame.getSkin().getStyle(TextButtonStyleName.XPROMO_BUTTON));
        button.bottom().expandY().padBottom(12).padLeft(10);
        button.getWidget().getCells().get(0).padBottom(5);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // Closing still reports the source to the server, after the pop-up is stashed.
            case CLOSE_BUTTON: {
                this.stash(true);
                updateSourceInfo();
            } break;
            case XPROMO_INSTALL_BUTTON: {
                this.stash(false);
                launchXpromoGame();
            }
        }
    }

    private void launchXpromoGame() {
        updateSourceInfo();
        // Only the INSTALLED state opens the app by package name; every other state opens the
        // install link.
        if (game.gameState == CrossPromoGame.XpromoGameState.INSTALLED) {
            KiwiGame.intentSender.launchPackage(game.packageName);
        } else {
            KiwiGame.intentSender.launchUri(game.installLink);
        }
    }

    private void updateSourceInfo() {
        String email = User.userPreferences.getPrimaryEmail();
        String deviceId = User.userPreferences.getDeviceId();
        // The user's primary email and device id are sent along with the game's id, action and
        // encoded rewards.
        ServerApi.takeAction(ServerAction.XPROMO_SOURCE_UPDATE, email, deviceId, game.id, game.action, game.encodedRewards);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    public static void initializeCrossPromo() {
        GameParameter minLevel = AssetHelper.getGameParameter(GameParameter.GameParam.PROMO_INITIAL_LEVEL.getKey());
        int xPromo_min_level;
        if (minLevel != null) {
            // A non-numeric stored value makes parseInt throw NumberFormatException. Only a
            // missing parameter falls back to 3.
            xPromo_min_level = Integer.parseInt(minLevel.value);
        } else {
            xPromo_min_level = 3;
        }
        GameParameter timer = AssetHelper.getGameParameter(GameParameter.GameParam.PROMO_INCREMENTAL_TIME.getKey());
        int xPromo_timer;
        if (timer != null) {
            xPromo_timer = Integer.parseInt(timer.value);
        } else {
            // A missing incremental-time parameter falls back to 86400 the same way.
            xPromo_timer = 86400;
        }
        CrossPromoGame.initialize(AssetHelper.getCrossPromoDao(), xPromo_min_level, xPromo_timer, KiwiGame.uiStage);
    }

    public static void processXPromoCampaign(Level newLevel) {
        CrossPromoGame.checkAndgetXPromoGame(newLevel.level ,Utility.getCurrentEpochTimeOnServer(), User.userPreferences, KiwiGame.deviceApp.getContextObject(), true);
    }


}
