/*
 * Builds the level-up announcement: background decorations with the announcer character, the new
 * level number, a row of rewards, a scrollable strip of newly unlocked market items, and a share
 * button. initializeBackgroundDecorations creates the container that showUnlockedAssetsContainer
 * later fills, so the constructor's call order matters. Closing shows the rate-app prompt, stashes
 * the popup without its default behaviour, and adds level-up items to the market. Sharing
 * publishes a level message to Facebook, and a successful publish marks the popup for stashing.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.common.particleEmitter;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

import java.util.List;
import java.util.Map;

public class XpPopUp extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener {

    public static int MAX_NAME_LEN = 7;
    VerticalContainer unlockedItemsDisplayTile;
    /**
     * Kept for click, which passes its level number to the rate-app prompt.
     */
    Level curLevel = null;

    public XpPopUp(Map<DbResource.Resource, Integer> levelUpRewards, Map<String, Integer> levelSpecialRewards,
                   List<Asset> unlockedAssets, Level newLevel) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.XP_POPUP);
        curLevel = newLevel;
        // Must precede showUnlockedAssetsContainer, because unlockedItemsDisplayTile is created
        // inside it.
        initializePopup(newLevel);
        showRewards(levelUpRewards, levelSpecialRewards);
        showUnlockedAssetsContainer(unlockedAssets);
        UiUtility.addShareButton(this);
    }

    private void initializePopup(Level l) {
        initializeBackgroundDecorations(l.levelAnnouncer);
        initTitleAndCloseButton("LEVEL UP!", 365, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(21).padTop(12);
        Label levelLabel = new Label("" + l.level, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        // Centres the number assuming about 40 px per digit; level 12 has two digits, so x =
        // (width - 80) / 2.
        levelLabel.x = (width - ((String.valueOf(l.level)).length() * 40)) / 2;
        levelLabel.y = (height / 2) + 65;
        addActor(levelLabel);
    }

    private void initializeBackgroundDecorations(String announcer) {
        addRotatingImage(this, 1, width / 2, height - Config.XP_POPUP_LEVEL_TOP_PADDING);
        // An empty announcer falls back to "elephant", and the texture path is built from the name
        // as ui/leveluppopup/<name>_levelup.png.
        announcer = announcer.equals("") ? "elephant" : announcer;
        UiAsset characterTexture = new UiAsset("ui/leveluppopup/" + announcer + "_levelup.png", 0, 0, 240, 200, false);
        TextureAssetImage characters = new TextureAssetImage(characterTexture);
        characters.x = 4;
        // Aligns the character image to the top edge of the popup.
        characters.y = height - characterTexture.getHeight();
        addActor(characters);
        unlockedItemsDisplayTile = new VerticalContainer(UiAsset.XP_LEVEL_UP_SCROLL);
        // Centres the scroll horizontally, shifted 7 px left, and places it just below the
        // character image, overlapping it by 6 px.
        unlockedItemsDisplayTile.x = ((width - UiAsset.XP_LEVEL_UP_SCROLL.getWidth()) / 2) - 7;
        unlockedItemsDisplayTile.y = characters.y - UiAsset.XP_LEVEL_UP_SCROLL.getHeight() + 6;
        addActor(unlockedItemsDisplayTile);
        particleEmitter pe = new particleEmitter(0, 100, 50, 0, 3);
        addActor(pe);
    }


    /**
     * Shows only assets whose category is not hidden in the market, whose displayOrder is
     * positive, and that have a market texture; other assets are skipped silently.
     */
    private void showUnlockedAssetsContainer(List<Asset> unlockedAssets) {
        Label msg = new Label("You have unlocked:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class));
        unlockedItemsDisplayTile.add(msg).top().expand().padTop(7);
        Table itemsTable = new Table();
        for (Asset asset : unlockedAssets) {
            if (!asset.getAssetCategory().isHiddenInMarket() && asset.displayOrder > 0) {
                GameAssetManager.TextureAsset texture = asset.getMarketTextureAsset();
                if (texture != null) {
                    UnlockedAssets unlockedAsset = new UnlockedAssets(asset, texture);
                    itemsTable.add(unlockedAsset).padRight(7);
                }
            }
        }
        FlickScrollPane scrollPane = new FlickScrollPane(itemsTable);
        // Preferred width fits five unlocked tiles plus 35 px, and the scroll pane handles any
        // further tiles.
        unlockedItemsDisplayTile.add(scrollPane).prefWidth((UiAsset.LEVEL_UP_UNLOCKED_BG.getWidth() * 5) + 35).padBottom(27);
    }

    private void showRewards(Map<DbResource.Resource, Integer> levelUpRewards,
                             Map<String, Integer> levelSpecialRewards) {
        Label msg = new Label("Rewards:", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
        msg.x = 474 + 75;
        msg.y = height - 74 - 23;
        addActor(msg);
        Table rewardsTable = new Table();
        // Resources with a zero reward amount get no tile.
        for (DbResource.Resource res : levelUpRewards.keySet()) {
            if (levelUpRewards.get(res) != 0)
                rewardsTable.add(new HappinessPopUp.Rewards(res, null, levelUpRewards.get(res), LabelStyleName.BOLD_14_CUSTOM_BROWN)).padLeft(5);
        }
        if (levelSpecialRewards != null) {
            // keys are of the form "type#id"
            for (String compositeSpecialReward : levelSpecialRewards.keySet()) {
                String[] splitTypeId = compositeSpecialReward.split("#", 2);
                rewardsTable.add(
                        new HappinessPopUp.Rewards(null, splitTypeId[1], levelSpecialRewards.get(compositeSpecialReward), LabelStyleName.BOLD_14_CUSTOM_BROWN)).padLeft(5);
            }
        }
        FlickScrollPane scrollPane = new FlickScrollPane(rewardsTable);
        scrollPane.x = 474 - 1;
        scrollPane.y = height - UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getHeight() - 75 - 77;
        // Visible width fits three reward tiles plus 15 px; additional rewards scroll.
        scrollPane.width = (UiAsset.HAPPY_LEVEL_UP_REWARDS_BG.getWidth() * 3) + 15;
        addActor(scrollPane);
    }

    /**
     * Tile for one unlocked asset, showing its market texture at half scale and using the default
     * market asset as the fallback.
     */
    private class UnlockedAssets extends VerticalContainer {

        TextureAssetImage texImage;

        public UnlockedAssets(Asset asset, GameAssetManager.TextureAsset texture) {
            super(UiAsset.LEVEL_UP_UNLOCKED_BG);
            texImage = new TextureAssetImage(texture, Asset.getDefaultMarketAsset(), true);
            texImage.scaleX = 0.5f;
            texImage.originX = 15;
            texImage.scaleY = 0.5f;
            texImage.originY = 15;
            addActor(texImage);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // Checked on every draw, so the offset follows whichever texture is active at that
            // moment: the fallback sits at (11, 8) and the real texture at the origin.
            if (texImage.isFallBackAssetActive()) {
                texImage.x = 11;
                texImage.y = 8;
            } else {
                texImage.x = 0;
                texImage.y = 0;
            }
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            // The OK button and the close button share one path: rate-app prompt first, then
            // stash, then the market refresh.
            case HAPPY_OKAY_BUTTON:
            case CLOSE_BUTTON:
                RateAppPopup.showRateAppPopUp(curLevel.level);
                stash(false);
                KiwiGame.uiStage.market.addLevelUpCategoryItems();
                break;
            case SOCIAL_SHARE_BUTTON: {
                PublishData data = new PublishData();
                // Uses the user's current XP level from User, not curLevel.
                data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_XP_LEVELUP, User.getLevel(DbResource.Resource.XP))
                        .toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                break;
            }
            default:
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

    /**
     * A successful share marks the popup for stashing instead of stashing it right away; onError
     * leaves it open.
     */
    @Override
    public void onSuccess(Boolean responseObj) {
        markToStash();
    }

    @Override
    public void onError() {
    }
}
