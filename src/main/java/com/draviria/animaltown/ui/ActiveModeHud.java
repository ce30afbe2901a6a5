/*
 * Builds the in-game heads-up display: a name plate with happiness, level and XP, four resource
 * count buttons, and a right-aligned column holding the market button and a toggle for a slide-out
 * vertical menu. Clicks from every sub-container come back to click(), which routes them to the
 * market, edit mode, inventory, settings, social connect or location switching. Opening or closing
 * the vertical menu starts a MoveTo action and sets shared static flags. While those flags are
 * set, draw() reveals or hides each menu button as it crosses the market button, and completed()
 * clears the moving flag when the action ends.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;

import java.util.List;

public class ActiveModeHud extends HudBase implements IClickListener, OnActionCompleted {
    /**
     * These state values are static, so they are shared by every instance. STATUS records the
     * direction of the latest slide, and MOVING tells draw() to update button visibility until
     * completed() runs.
     */
    private static int VERTICAL_HUD_HIDING = 0;
    private static int VERTICAL_HUD_SHOWING = 1;
    private static int VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
    private static boolean VERTICAL_HUD_MOVING = false;

    TextButton silverButton;
    Cell<Button> silverButtonCell;
    TextButton goldButton;
    Cell<Button> goldButtonCell;
    TextButton cheerButton;
    Cell<Button> cheerButtonCell;
    TextButton axeButton;
    Cell<Button> axeButtonCell;

    Label happinessLabel;
    Skin skin;
    public NamePlate namePlate;
    Cell<Container> namePlateCell;

    VerticalContainer marketAndVHUDContainer;
    ImageButton marketButton;
    Cell<Button> marketButtonCell;
    ImageButton verticalHUDToggleButton;
    Cell<Button> verticalHUDtoggleButtonCell;


    Label xpButton;

    ImageButton newsButton;
    ImageButton editButton;
    ImageButton storageButton;
    ImageButton socialButton;
    ImageButton settingsButton;
    public VerticalContainer verticalHUD;
    private List<Cell> verticalHudCells;

    private SocialWidget socialWidget;

    /**
     * The skin must be stored before initializeButtons(), because NamePlate, which is built there,
     * reads the label styles from it.
     */
    public ActiveModeHud(int w, int h, Skin skin) {
        super(w, h);
        this.skin = skin;
        initializeButtons();

        initializeVerticalHUD();
        x = Config.HUD_BASE_X;
        y = Config.HUD_BASE_Y;
        setListener(this);
    }


    /**
     * The order of add() calls fixes the top-level cell indexes that getCellByWidgetId() relies
     * on: name plate 0, silver 1, gold 2, cheer 3, axe 4, and the market/toggle container 5.
     */
    private void initializeButtons() {

        namePlate = new NamePlate();
        add(namePlate);

        TextButton.TextButtonStyle textButtonStyle = skin.getStyle(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class);

        // getLocationResource() picks the variant of the resource for the current location, so the
        // counts shown belong to that location.
        DbResource.Resource silver = DbResource.Resource.SILVER.getLocationResource();
        silverButtonCell = addTextButton(silver.getHudAsset(UiAsset.UiAssetType.ACTIVATED), silver.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.SILVER_BUTTON, Integer.toString(User.getResourceCount(silver)), textButtonStyle);
        silverButton = (TextButton) silverButtonCell.getWidget();

        DbResource.Resource gold = DbResource.Resource.GOLD.getLocationResource();
        goldButtonCell = addTextButton(gold.getHudAsset(UiAsset.UiAssetType.ACTIVATED), gold.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.GOLD_BUTTON, Integer.toString(User.getResourceCount(gold)), textButtonStyle);
        goldButton = (TextButton) goldButtonCell.getWidget();
        DbResource.Resource cheer = DbResource.Resource.CHEER.getLocationResource();
        cheerButtonCell = addTextButton(cheer.getHudAsset(UiAsset.UiAssetType.ACTIVATED), cheer.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.CHEER_BUTTON, Integer.toString(User.getResourceCount(cheer)), textButtonStyle);
        cheerButton = (TextButton) cheerButtonCell.getWidget();

        DbResource.Resource axe = DbResource.Resource.AXE.getLocationResource();
        axeButtonCell = addTextButton(axe.getHudAsset(UiAsset.UiAssetType.ACTIVATED), axe.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.AXE_BUTTON, Integer.toString(User.getResourceCount(axe)), textButtonStyle);
        axeButton = (TextButton) axeButtonCell.getWidget();

        marketAndVHUDContainer = new VerticalContainer();
        add(marketAndVHUDContainer).expandX().right();
        marketAndVHUDContainer.setListener(this);

        // The toggle starts with the "open" icon because the vertical menu starts hidden. The
        // close icon is registered as a required asset so its texture is available when
        // showVerticalHUD() swaps it in.
        verticalHUDtoggleButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON_H,
                WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);
        setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
        verticalHUDToggleButton = (ImageButton)verticalHUDtoggleButtonCell.getWidget();

        // The switch-location button exists only away from the default location, and a click on it
        // always returns there.
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            marketAndVHUDContainer.addImageButton(UiAsset.MENU_SWITCH_LOCATION, UiAsset.MENU_SWITCH_LOCATION_H,
                                                  WidgetId.HUD_SWITCH_LOCATION_BUTTON);
        }
        marketButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_SHOP_BUTTON, UiAsset.HUD_SHOP_BUTTON_H, WidgetId.HUD_MARKET_BUTTON);
        marketButton = (ImageButton) marketButtonCell.getWidget();

        // Every top-level cell expands vertically and aligns to the bottom, so the plate, resource
        // buttons and market column share a bottom edge.
        for (Cell buttonCell : getCells()) {
            buttonCell.expandY().bottom();
        }

        // Cell 0 of each text button holds its label. These pads move the count text clear of the
        // resource icon drawn in the button background.
        silverButton.getCells().get(0).padBottom(3).padLeft(22);
        goldButton.getCells().get(0).padBottom(3).padLeft(30);
        cheerButton.getCells().get(0).padBottom(3).padLeft(8).padLeft(20);
        axeButton.getCells().get(0).padBottom(3).padLeft(22);
    }

    /**
     * Builds the slide-out menu. It is not added to this table's cells, and showVerticalHUD()
     * positions it in the parent's coordinates.
     */
    private void initializeVerticalHUD() {
        verticalHUD = new VerticalContainer(Config.VERTICAL_HUD_WIDTH, Config.VERTICAL_HUD_HEIGHT);
        verticalHUD.setListener(this);

        editButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_EDIT_DATA,
                UiAsset.MENU_EDIT_DATA_H, WidgetId.HUD_EDIT_BUTTON).getWidget();

        storageButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_STORAGE_DATA, UiAsset.MENU_STORAGE_DATA_H, WidgetId.HUD_STORAGE_BUTTON).getWidget().padTop(-3);

        socialButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_SOCIAL_DATA, UiAsset.MENU_SOCIAL_DATA_H, WidgetId.HUD_SOCIAL_BUTTON).getWidget().padTop(-3);
        settingsButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_SETTINGS_DATA, UiAsset.MENU_SETTINGS_DATA_H, WidgetId.HUD_SETTINGS_BUTTON).getWidget().padTop(-3);
        // All menu buttons start invisible. draw() makes each one visible only once it slides
        // above the market button.
        verticalHudCells = verticalHUD.getAllCells();
        for (Cell buttoncell : verticalHudCells) {
            ((Button)buttoncell.getWidget()).visible = false;
        }
        verticalHUD.top();
        // The menu stays deactivated until the first showVerticalHUD() call, which positions and
        // activates it if it is not visible.
        verticalHUD.deactivate();
    }

    @Override
    public void slideDown() {
        // Closes an open vertical menu before the HUD itself slides away, so the menu is not left
        // floating on screen.
        if (!verticalHUD.isHidden()) {
            hideVerticalHUD();
        }
        super.slideDown();
    }

    public void toggleVerticalHUD() {
        if (Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "toggle vertical hud");
        // The choice uses the hidden flag, which each show or hide sets at once, not when the
        // animation ends. A second toggle during a slide therefore reverses it.
        if (verticalHUD.isHidden()) {
            showVerticalHUD();
        } else {
            hideVerticalHUD();
        }
    }

    /**
     * Slides the menu down to y = -(menu height + market button height), fully below the HUD, and
     * restores the "open" icon. Registering this as completion listener lets completed() clear the
     * moving flag when the slide ends.
     */
    public void hideVerticalHUD() {
        VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "hide vertical hud");
        verticalHUDToggleButton.getStyle().regionUp = UiAsset.HUD_MENU_OPEN_BUTTON.getTextureRegion();
        verticalHUDToggleButton.getStyle().regionDown = UiAsset.HUD_MENU_OPEN_BUTTON_H.getTextureRegion();
        verticalHUD.action(MoveTo.$(verticalHUD.x, -verticalHUD.height-marketButton.height, Config.HUD_HIDE_DURATION).setCompletionListener(this));
        verticalHUD.setHidden(true);
    }

    /**
     * On first show, the menu is placed one market-button height above its own height below zero.
     * Its x is the container's offset plus this HUD's x, so it lines up with the market column in
     * the parent's coordinates. It then slides up to 18 units below the top of the market
     * container.
     */
    public void showVerticalHUD() {
        VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) Gdx.app.debug(this.getClass().getName(), "show vertical hud");
        if (!verticalHUD.visible) {
            verticalHUD.x = marketAndVHUDContainer.x + x;
            verticalHUD.y = -verticalHUD.height + marketButton.height;
            verticalHUD.activate();
        }
        verticalHUDToggleButton.getStyle().regionUp = UiAsset.HUD_MENU_CLOSE_BUTTON.getTextureRegion();
        verticalHUDToggleButton.getStyle().regionDown = UiAsset.HUD_MENU_CLOSE_BUTTON_H.getTextureRegion();
        verticalHUD.action(MoveTo.$(verticalHUD.x, marketAndVHUDContainer.height -18f, Config.HUD_HIDE_DURATION).setCompletionListener(this));
        verticalHUD.setHidden(false);
    }

    /**
     * Creates the social widget lazily on first request and reuses it afterwards.
     */
    private SocialWidget getSocialWidget(){
        if(socialWidget == null)
            socialWidget = new SocialWidget();
        return socialWidget;
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case HUD_SWITCH_LOCATION_BUTTON:
                KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            case HUD_VERTICAL_TOGGLE_BUTTON:
                toggleVerticalHUD();
                break;
            // The HUD slides away and any inventory mode is stopped before the market opens, so
            // the market does not overlap either.
            case HUD_MARKET_BUTTON:
                slideDown();
                KiwiGame.gameStage.stopInventoryMode();
                KiwiGame.uiStage.market.activate();
                break;
            case HUD_EDIT_BUTTON:
                KiwiGame.gameStage.startEditMode();
                break;
            case HUD_STORAGE_BUTTON:
                slideDown();
                KiwiGame.uiStage.initializeInventoryCombined(true);
                break;
            case HUD_SOCIAL_BUTTON:
                slideDown();
                SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                break;
            case HUD_SETTINGS_BUTTON:
                slideDown();
                PopUpCallOuts.showSettings();
                break;

            // Each resource button opens the market and passes its own widget id to
            // initResourceShop() to pick the shop for that resource.
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                slideDown();
                KiwiGame.uiStage.market.activate();
                KiwiGame.uiStage.market.initResourceShop(widgetId);
	            break;

            default:
                break;
        }
    }

    @Override
    public void unfocus() {

    }

    /**
     * Refreshes every displayed count from User. happinessLabel and xpButton are created by
     * NamePlate during construction, so this must not run before the constructor finishes.
     */
    public void updateResources() {
        silverButton.setText("" + User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()));
        goldButton.setText("" + User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()));
        cheerButton.setText("" + User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()));
        axeButton.setText("" + User.getResourceCount(DbResource.Resource.AXE.getLocationResource()));
        happinessLabel.setText(Integer.toString(User.getResourceCount(DbResource.Resource.HAPPINESS)));
        namePlate.updateHappinessImage();
        namePlate.updateXPProgressBar();
    }

    @Override
    public void focus() {

    }

    /**
     * Maps a HUD widget id to its base resource, not the location variant. Ids that are not
     * resource buttons, such as HUD_MARKET_BUTTON, return null.
     */
    public static DbResource.Resource getResource(WidgetId id) {
        DbResource.Resource res;
        switch (id) {
            case SILVER_BUTTON:
                res = DbResource.Resource.SILVER;
                break;
            case GOLD_BUTTON:
                res = DbResource.Resource.GOLD;
                break;
	        case CHEER_BUTTON:
                res = DbResource.Resource.CHEER;
                break;
	        case AXE_BUTTON:
                res = DbResource.Resource.AXE;
                break;
            case XP_BUTTON:
                res = DbResource.Resource.XP;
                break;
            default:
                res = null;
        }
        return res;
    }

    /**
     * The resource is first normalised to its base form for the current location, so a
     * location-specific variant maps to the same button as its base. XP and HAPPINESS share
     * XP_BUTTON, and anything else returns null.
     */
    public static WidgetId getResourceButton(DbResource.Resource res) {
        res = Config.CURRENT_LOCATION.getBaseResource(res);
        WidgetId widgetId;
        switch (res) {
            case SILVER:
                widgetId = WidgetId.SILVER_BUTTON;
                break;
            case GOLD:
                widgetId = WidgetId.GOLD_BUTTON;
                break;
            case CHEER:
                widgetId = WidgetId.CHEER_BUTTON;
                break;
            case AXE:
                widgetId = WidgetId.AXE_BUTTON;
                break;
            case XP:
            case HAPPINESS:
                widgetId = WidgetId.XP_BUTTON;
                break;
            default:
                widgetId = null;
        }
        return widgetId;
    }


    /**
     * The indexes follow the add() order in initializeButtons(). XP_BUTTON resolves to the
     * name-plate cell, and HUD_MARKET_BUTTON resolves to the whole market/toggle container cell.
     * Other ids return null.
     */
    public Cell getCellByWidgetId(WidgetId widgetId) {
        Cell cell;
        switch (widgetId) {
            case SILVER_BUTTON:
                cell = getCells().get(1);
                break;
            case GOLD_BUTTON:
                cell = getCells().get(2);
                break;
            case AXE_BUTTON:
                cell = getCells().get(4);
                break;
            case CHEER_BUTTON:
                cell = getCells().get(3);
                break;
            case HUD_MARKET_BUTTON:
                cell = getCells().get(5);
                break;
            case XP_BUTTON:
                cell = getCells().get(0);
                break;
            default:
                cell = null;
        }
        return cell;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        super.draw(spriteBatch, parentAlpha);
        // Touch is switched back on only when a guided task group exists and has no forced task in
        // progress.
        if (this.visible && KiwiGame.uiStage.getGuidedTaskGroup() != null && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask()) {
            this.touchable = true;
        }
        // While the vertical HUD slides, show or hide each button as it passes the market button
        if (VERTICAL_HUD_MOVING) {
           for (int i = 0; i < verticalHudCells.size(); i++) {
               Button b = (Button)(verticalHudCells.get(i).getWidget());
               // The thresholds use the button's y plus the menu's y. For example, with a market
               // button 60 high and a button at y 30 in the menu: at menu y 20 the sum is 50 and
               // it stays hidden, and at menu y 40 the sum is 70 and it appears. Hiding uses a
               // higher threshold of 100, so buttons disappear earlier on the way down.
               if (VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING && (b.y + verticalHUD.y) > marketButton.height) {
                   b.visible = true;
               }
               if (VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING && b.y + verticalHUD.y < marketButton.height + 40f) {
                   b.visible = false;
               }
           }
        }
    }

    /**
     * Both show and hide register this listener, so the end of either slide stops the per-frame
     * visibility updates in draw().
     */
    @Override
    public void completed(Action a) {
        VERTICAL_HUD_MOVING = false;
    }
    /**
     * NamePlate is an inner class, so its setup writes the outer happinessLabel and xpButton
     * fields and reads the outer skin.
     */
    public class NamePlate extends VerticalContainer {
        private ProgressBar progressBar;
        private Label nameLabel;
        public Label levelLabel;
        private Container happinessContainer;
        private Cell<Button> happinessButtonCell;
        private Group mainGroup;
        private TextureAssetImage happinessImage;

        public NamePlate() {
            super(UiAsset.HUD_NAME_PLATE);
            addNamePlateAndStats();
        }

        public Label getLevelLabel() {
            return levelLabel;
        }

        /**
         * The null check covers calls made before addNamePlateAndStats() has created the bar. The
         * level label and XP count text are refreshed together with the bar.
         */
        public void updateXPProgressBar() {
            if (progressBar != null) {
                progressBar.updateProgress(User.getResourceCount(DbResource.Resource.XP));
                levelLabel.setText("" + User.getLevel(DbResource.Resource.XP));
                xpButton.setText("" + User.getResourceCount(DbResource.Resource.XP));
            }
        }

        /**
         * Resets the bar's range from the current level's minimum XP to the next level's. Any
         * exception, such as a missing level-map entry, is printed and logged, and the old range
         * is kept.
         */
        public void reInitializeXPProgressBar() {
            try {
                progressBar.initialize(User.currentLevelMap.get(DbResource.Resource.XP).minQuantity, User.nextLevelMap.get(DbResource.Resource.XP).minQuantity);
            } catch (Exception e) {
                e.printStackTrace();
                if (debug) Gdx.app.debug(this.getClass().getName(), "next level is null");
            }
        }

        /**
         * A candidate image is built only to compare texture regions. The region is copied onto
         * the displayed image only when it differs, and the region comparison is by reference.
         */
        public void updateHappinessImage() {
            final TextureAssetImage newHappinessImage = getHappinessImage();
            if(newHappinessImage.getRegion() != happinessImage.getRegion())
                happinessImage.setRegion(newHappinessImage.getRegion());
        }

        /**
         * The mood icon follows the house count against the current maximum. For example, with a
         * maximum of 10: 12 houses gives the S icon, 10 gives the N icon, and 7 gives the H icon.
         */
        public TextureAssetImage getHappinessImage() {
            int maxHouseAllowed = User.getCurrentMaxHouseCount();
            final TextureAssetImage newHappinessImage;
            if (User.houseCount > maxHouseAllowed) {
                newHappinessImage = new TextureAssetImage(UiAsset.HUD_HAPPINESS_S.getAsset());
            } else if (User.houseCount == maxHouseAllowed) {
                newHappinessImage = new TextureAssetImage(UiAsset.HUD_HAPPINESS_N.getAsset());
            } else {
                newHappinessImage = new TextureAssetImage(UiAsset.HUD_HAPPINESS_H.getAsset());
            }
            return newHappinessImage;
        }

        /**
         * Layout inside the plate: the happiness icon and count at the top left, the name centred
         * at the top, and a free-positioned group at the bottom left holding the XP bar, level
         * badge and XP count.
         */
        private void addNamePlateAndStats(){
            happinessContainer = new Container();

            happinessImage = getHappinessImage();
            happinessContainer.add(happinessImage).padLeft(3);
            happinessLabel = new Label("" + User.getResourceCount(DbResource.Resource.HAPPINESS) , skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));
            happinessButtonCell = happinessContainer.add(happinessLabel).padLeft(5).padBottom(2);
            add(happinessContainer).expand().left().top().padLeft(20);

            Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_14_WHITE.getName(), Label.LabelStyle.class);
            nameLabel = new Label(UiText.KIWI_HOME.getText(), labelStyle);
            add(nameLabel).expandX().center().top().padBottom(24);

            mainGroup = new Group();
            add(mainGroup).expand().left().bottom().padLeft(13).padBottom(10);

            // The bar's range runs from the current level's minimum XP to the next level's. If
            // either level-map lookup throws, a fixed range of 0 to 1000 is used, and the extra
            // top padding is skipped.
            try {
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
                        User.currentLevelMap.get(DbResource.Resource.XP).minQuantity, User.nextLevelMap.get(DbResource.Resource.XP).minQuantity, User.getResourceCount(DbResource.Resource.XP));
                progressBar.addTopPad(4);

            } catch (Exception e) {
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT,
                        0, 1000, User.getResourceCount(DbResource.Resource.XP));
            }
            mainGroup.addActor(progressBar);

            Container xpLevelContainer = new Container(UiAsset.HUD_XPLEVEL_BG);
            Label.LabelStyle levelLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            levelLabel = new Label("" + User.getLevel(DbResource.Resource.XP), levelLabelStyle);
            xpLevelContainer.add(levelLabel).padBottom(3).center().expand();
            mainGroup.addActor(xpLevelContainer);

            Label.LabelStyle xpLabelStyle = skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class);
            // The XP count is a label named with XP_BUTTON's name, placed at absolute coordinates
            // (90, 2) within the group, over the progress bar.
            xpButton= new Label("" + User.getResourceCount(DbResource.Resource.XP), xpLabelStyle, WidgetId.XP_BUTTON.getName());
            xpButton.x = 90;
            xpButton.y = 2;
            mainGroup.addActor(xpButton);

        }
    }
}
