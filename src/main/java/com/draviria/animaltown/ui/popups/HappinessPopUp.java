/*
 * Builds a happiness level-up pop-up from character images, speech bubbles, a particle emitter and
 * icons, each placed at absolute coordinates mostly derived from the cub's position. A rewards
 * window then lists each nonzero reward, and a label announces the user's current maximum house
 * count. initializeBackgroundDecorations must run before showRewardsContainer, because it creates
 * the rewardsDisplayTile that the latter fills. The close button stashes the pop-up, and the share
 * button publishes a happiness-level message to Facebook; a successful publish marks the pop-up to
 * be stashed. Rewards is a tile that centers a resource or item icon on a background above a
 * "+quantity" label.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

import java.util.HashMap;
import java.util.Map;

public class HappinessPopUp extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {
    VerticalContainer rewardsDisplayTile;
    HashMap<DbResource.Resource, Integer> levelUpRewards;

    public HappinessPopUp(Map<DbResource.Resource, Integer> rewards) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.HAPPINESS_POPUP);
        // The map is cast to HashMap, so callers must pass a HashMap; any other Map type fails
        // here with a ClassCastException.
        levelUpRewards = (HashMap)rewards;
        initializePopup();
    }

    private void initializePopup() {
        initializeBackgroundDecorations();

        // Reads the happiness count at construction time, so the text shows the value as of when
        // the pop-up was built.
        String announcement = "You have reached " + User.getResourceCount(DbResource.Resource.HAPPINESS) + " Happy Points!";
        String title = UiText.CONGRATULATIONS.getText();
        initTitleDescAndCloseButton(title, announcement, LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_CUSTOM_BROWN, 322, -6, (int) this.width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        // The close button's cell is fetched by its widget name, so this line must follow
        // initTitleDescAndCloseButton, which creates that cell.
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(20).padTop(12);
        showRewardsContainer();
        UiUtility.addShareButton(this).padBottom(25);
    }

    private void initializeBackgroundDecorations() {
        addRotatingImage(this, 1.0f, width/2 - 20, 260);

        // cub
        Image cub = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_CUB);
        cub.x = 40;
        // Centers the cub vertically and then lowers it by 45; with height 400 and a cub 150 high,
        // y = 125 - 45 = 80. Most of the other decorations take their y from this value.
        cub.y = (height - cub.height)/2 - 45;
        addActor(cub);

        //happy icons
        Image happyIcons = new TextureAssetImage(UiAsset.HAPPY_ICONS);
        happyIcons.x =  (width - UiAsset.HAPPY_ICONS.getWidth()) / 2;
        // Places the icons three quarters of the way up the cub; a cub 160 high puts them at cub.y
        // + 120.
        happyIcons.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight() * 3/4;

        // panda
        Image panda = new TextureAssetImage(UiAsset.HAPPY_LEVEL_UP_PANDA);
        // Keeps the panda's right edge 45 inside the pop-up's right edge.
        panda.x = width - panda.width - 45;
        panda.y = cub.y + 39;
        addActor(panda);

        // dialog on cub's side
        Container cubDialog = new Container(UiAsset.CUB_DIALOG_BOX);
        cubDialog.x = cub.x;
        cubDialog.y = cub.y + UiAsset.HAPPY_LEVEL_UP_CUB.getHeight() - 7;
        addActor(cubDialog);
        cubDialog.addLabel(UiText.HAPPINESS_INCREASED.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
        // The first cell holds the label added just above; padding it moves the text inside the
        // bubble.
        cubDialog.getCells().get(0).pad(10, 13, 0, 0);

        // dialog on panda's side
        Container pandaDialog = new Container(UiAsset.PANDA_DIALOG_BOX);
        pandaDialog.x = panda.x + 25;
        pandaDialog.y = panda.y + UiAsset.HAPPY_LEVEL_UP_PANDA.getHeight() - 5;
        addActor(pandaDialog);
        pandaDialog.addLabel(UiText.MORE_HOUSES.getText(), skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN));
        pandaDialog.getCells().get(0).pad(10, 12, 0, 0);

        particleEmitter emitter = new particleEmitter(0, 50, 60, 0, 3);
        addActor(emitter);
        // Added after the emitter so the icons draw on top of the particles, since scene2d draws
        // children in the order they were added.
        addActor(happyIcons);

        rewardsDisplayTile = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW);
        rewardsDisplayTile.x = (width - UiAsset.HAPPY_LEVEL_UP_SCROLL_WINDOW.getWidth())/2 - 3;
        rewardsDisplayTile.y = panda.y + 10;
        addActor(rewardsDisplayTile);
    }

    private void showRewardsContainer() {
        Label msg = new Label("Rewards", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class));
        rewardsDisplayTile.add(msg).top().center().expand();

        Table rewardsTable = new Table();
        for (DbResource.Resource res : levelUpRewards.keySet()) {
            // Zero quantities are skipped, and tiles follow HashMap key order, which is not
            // specified.
            if(levelUpRewards.get(res) != 0){
                rewardsTable.add(new Rewards(res, null, levelUpRewards.get(res), LabelStyleName.BOLD_14_WHITE)).padRight(4);
            }
        }
        // The preferred width fits two reward backgrounds plus 8; a background 60 wide gives 128.
        rewardsDisplayTile.add(rewardsTable).prefWidth(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() * 2 + 8).center().expand().padLeft(6).padBottom(3);

        int maxHouseCount = User.getCurrentMaxHouseCount();
        Label label = new Label("Your town can now support " + maxHouseCount + " houses!", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // The label's x comes from the tile's x minus half the tile's width minus 25, and it sits
        // 30 below the tile.
        label.x = rewardsDisplayTile.x - rewardsDisplayTile.width/2 - 25;
        label.y = rewardsDisplayTile.y - 30;
        addActor(label);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;

            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // Fills the happiness-levelup message template with the user's happiness level,
                // not the point count shown in the announcement.
                data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_HAPPINESS_LEVELUP,
                        User.getLevel(DbResource.Resource.HAPPINESS)).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    @Override
    public void focus() {

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void onSuccess(Boolean responseObj) {
        // A successful publish only marks the pop-up for stashing; onError leaves it open.
        markToStash();
    }

    public void onError() {
    }

    public static class Rewards extends VerticalContainer {
        public Rewards(DbResource.Resource res, String itemId, int quantity, LabelStyleName style) {
            Container image = new VerticalContainer(UiAsset.HAPPY_LEVEL_UP_REWARDS_BG);
            String imagePath;
            UiAsset asset;
            // A non-null itemId takes priority and uses a fixed 50x55 icon size; otherwise the
            // resource's name and its icon dimensions are used. This pop-up always passes null.
            if(itemId != null){
                imagePath = Config.ASSET_FOLDER_RESOURCES + "/" + Utility.toLowerCase(itemId) + "_button_large.png";
                asset = new UiAsset(imagePath, 0, 0, 50, 55, false);
            }
            else {
                imagePath = Config.ASSET_FOLDER_RESOURCES + "/" + res.getAbsoluteName() + "_button_large.png";
                asset = new UiAsset(imagePath, 0, 0, res.getIconDimensions().width, res.getIconDimensions().height, false);
            }
            TextureAssetImage assetImg = new TextureAssetImage(asset);
            // Centers the icon on its background; a 70-wide background and a 50-wide icon give x =
            // 10.
            assetImg.x = (image.width - asset.getWidth())/2;
            assetImg.y = (image.height - asset.getHeight())/2;
            image.addActor(assetImg);
            add(image);
            Label label = new Label("+"+quantity, KiwiGame.getSkin().getStyle(style.getName(), Label.LabelStyle.class));
            // Negative top padding pulls the quantity label 4 up toward the icon.
            add(label).padTop(-4);
        }
    }
}
