/*
 * Builds and runs the game's fixed screen-space UI layer: a stack of actor groups, the HUDs,
 * context menus and shop, and the switches between active, edit and purchase modes. Construction
 * happens in two passes through afterInitialize: load count zero builds the blocking layout
 * (groups, popup layer, quest queue, active HUD), and any later count builds the non-blocking
 * parts. The non-blocking parts add into hudGroup and nonoverlayGroup, so the zero pass must come
 * first. Every act tick polls the network monitor to show, update or remove one connection error
 * popup, and firstRender and secondRender carry out post-load work.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.actors.BaseActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BonusPopUp;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.Inventory;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.xpromo.LaunchXpromoPopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.util.Utility;
import com.draviria.util.CrossPromoGame;
import com.draviria.util.ICrossPromo;

/**
 * Besides the scene2d Stage, acts as the game stage, click listener and cross-promo callback
 * target.
 */
public class FixedStage extends Stage implements IClickListener, IGameStage, ICrossPromo {
    /**
     * Minimum milliseconds between rebuilds of the stats text in drawStats; in between, the
     * previous string is redrawn.
     */
    private static long STATS_PRINT_TIME_INTERVAL = 2000;
    public Shop market;
    public BundleSaleHUDIcon bundleSaleHudIcon;
    public EditModeHud editModeHud;
    /**
     * Stays null until the blocking layout runs, and initializeBlockingLayout uses that null as
     * its only-once guard.
     */
    public ActiveModeHud activeModeHud = null;
    /**
     * Non-null only while the network monitor reports an error; checkForNetworkError creates and
     * clears it.
     */
    public ConnectionErrorPopup connectionErrorPopup = null;
    public QuestQueue questQueueUI;
    public ContextMenu purchaseModeContextMenu;
    public ContextMenu editModeContextMenu;
    private String stats;
    private String staticStats;
    private BitmapFont fpsFont;
    private long lastStatsModifiedTime = System.currentTimeMillis();
    /**
     * Inside this class it is only read, by drawStats, which draws the error text in red while it
     * is non-null.
     */
    private static String exceptionEvent = null;
    private boolean isConnectionErrorPopupInitialized = false;
    /** Cleared by DisposeHandler when the game exits, not on a location switch. */
    static boolean newsShownAtGameStart = false;
    private GuidedTaskGroup guidedTaskGroup;
    /**
     * Taken from the Stage during field initialization, after the super constructor has run;
     * dispose sets it to null.
     */
    private SpriteBatch spriteBatch = getSpriteBatch();
    private Group activeModeGroup;
    private Group dooberGroup;
    private Group nonoverlayGroup;
    private Group hudGroup;
    /**
     * Cached by drawStats; a null value forces the static part of the stats line to be rebuilt.
     */
    String userId;

    public FixedStage(int width, int height, boolean keepAspectRatio) {
        super(width, height, keepAspectRatio);
        beforeInitialize();
    }

    private void initializeBlockingLayout() {
        // activeModeHud is assigned last in this block, so a second call finds it non-null and
        // builds nothing.
        if (activeModeHud == null) {
            activeModeGroup = new Group("ACTIVE_MODE_GROUP");
            addActor(activeModeGroup);
            // Nesting doobers inside activeModeGroup means that hiding that group in edit mode
            // hides the doobers too.
            dooberGroup = new Group("DOOBER_GROUP");
            activeModeGroup.addActor(dooberGroup);

            // Children of root draw in the order they are added, so each group added below draws
            // above the ones before it.
            nonoverlayGroup = new Group("NONOVERLAY_GROUP");
            addActor(nonoverlayGroup);

            guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getSkin());
            addActor(guidedTaskGroup);

            hudGroup = new Group("HUD_GROUP");
            addActor(hudGroup);

            addActor(GuidedTaskGroup.hudGroup);

            PopupGroup popupGroup = PopupGroup.getInstance();

            // The popup layer is inserted on root directly, just after the guided-task HUD, so
            // popups draw above that HUD but below GuidedTaskGroup.popupGroup, which is added
            // afterwards.
            root.addActorAfter(GuidedTaskGroup.hudGroup, popupGroup);

            showFUEIntroPopUp();

            addActor(GuidedTaskGroup.popupGroup);

            // Both of these add into hudGroup, which must already exist.
            initializeQuestQueue();
            initializeActiveModeHud();
        }
    }

    /**
     * Depends on hudGroup and nonoverlayGroup from the blocking layout; calling it first would
     * throw a NullPointerException.
     */
    private void initializeNonBlockingLayout() {
        initializeEditModeHud();
        initializePurchaseModeContextMenu();
        initializeEditModeContextMenu();
        initializeMarket();
        initializeTestPopUps();
    }

    /**
     * Throws a NullPointerException if called before the blocking layout has created dooberGroup.
     */
    public boolean hasDoobers() {
        return !dooberGroup.getActors().isEmpty();
    }

    public void act(float delta) {
        super.act(delta);
        checkForNetworkError();
    }

    /**
     * Acts as a small state machine: error and no popup creates one; error with a different type
     * updates it; the same type while not retrying re-enables the main button; no error stashes
     * and drops it. For example, a second poll with an unchanged error type and a popup that is
     * not retrying only calls enableMainButton.
     */
    private void checkForNetworkError() {
        if (KiwiGame.networkMonitor.isConnectionError()) {
            if (connectionErrorPopup == null) {
                connectionErrorPopup = new ConnectionErrorPopup(KiwiGame.connectionErrorType);
                PopupGroup.addPopUp(connectionErrorPopup);
            } else if (!connectionErrorPopup.connectionErrorType.equals(KiwiGame.connectionErrorType)) {
                connectionErrorPopup.updateConnectionErrorType(KiwiGame.connectionErrorType);
            } else {
                if (!connectionErrorPopup.isRetrying()) {
                    connectionErrorPopup.enableMainButton();
                }
            }
        } else {
            if (connectionErrorPopup != null) {
                connectionErrorPopup.stash(false);
                // Clearing the reference lets the next error build a fresh popup instead of
                // reusing the stashed one.
                connectionErrorPopup = null;
            }

        }
    }


    private void showFUEIntroPopUp() {
        if (KiwiGame.deviceApp.isFirstTimePlay()) {
            PopUpCallOuts.showFueIntroPopUp();
        }
    }

    public void showExitPopUp(IClickListener listener) {
        // Only fetches the popup through ExitGamePopup.get and attaches the listener; it is not
        // added to PopupGroup here.
        ExitGamePopup popUp = ExitGamePopup.get();
        popUp.setListener(listener);
    }

    public void hideExitPopUp() {
        PopUp popup = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (popup != null)
            popup.stash(false);
    }


    public void initializeTestPopUps() {
    }


    /**
     * Recurses to the top ancestor first and converts on the way back down, so the point passes
     * from stage space through each ancestor into the given actor's own space. Example without
     * rotation or scale: a group at x 100 holding an actor at x 20 maps stage x 150 to 50 in the
     * group and then 30 in the actor.
     */
    private void toParentLocalCoordinates(Actor parent, Vector2 point) {
        if (parent != null) {
            toParentLocalCoordinates(parent.parent, point);
            Group.toChildCoordinates(parent, point.x, point.y, point);
        }
    }

    public void toLocalCoordinates(Actor actor, Vector2 point) {
        toParentLocalCoordinates(actor, point);
    }


    /**
     * If a HUD took touch focus, it is unfocused and the touch is reported as unhandled, so the
     * HUD does not keep the pointer's focus and the caller sees false.
     */
    public boolean touchDown(int x, int y, int pointer, int button) {
        boolean touch = super.touchDown(x, y, pointer, button);

        Actor focusedActor = getTouchFocus(pointer);
        if (focusedActor instanceof ActiveModeHud || focusedActor instanceof EditModeHud) {
            unfocus(focusedActor);
            touch = false;
        }
        return touch;
    }

    /**
     * Unlike the default Stage dispatch, it delivers touchUp only to the actor focused for this
     * pointer, in that actor's local coordinates, and then clears the focus; it returns false when
     * nothing is focused.
     */
    public boolean touchUp(int x, int y, int pointer, int button) {
        Actor actor = getTouchFocus(pointer);
        if (actor == null) return false;
        Vector2 point = new Vector2();
        toStageCoordinates(x, y, point);
        toLocalCoordinates(actor, point);
        actor.touchUp(point.x, point.y, pointer);
        unfocus(actor);
        return true;
    }

    public void initializeMarket() {
        // The shop is created in a deactivated state.
        market = new Shop();
        market.deactivate();
    }

    public void initializeInventory() {
        // Each call builds a new popup, so calling twice hands two popups to PopupGroup.
        Inventory inventory = new Inventory();
        PopupGroup.addPopUp(inventory);
    }

    public void initializeInventoryCombined(boolean activeMode) {
        InventoryCombinedPopup inventoryCombinedPopup = new InventoryCombinedPopup(activeMode);
        PopupGroup.addPopUp(inventoryCombinedPopup);
    }

    public void initializeEditModeHud() {
        editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, Config.EDIT_HUD_HEIGHT, KiwiGame.getSkin());
        // Starts in its slid-down state; startEditMode later slides it up.
        editModeHud.slideDown(0);
        hudGroup.addActor(editModeHud);
    }

    public void initializeEditModeContextMenu() {
        editModeContextMenu = new ContextMenu(WidgetId.EDIT_MODE_CONTEXT_MENU);
        Cell<Button> cell = editModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, WidgetId.EDIT_FLIP_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_TOP_PADDING);
        cell.getWidget().getCells().get(0).padLeft(8).padTop(3);

        Cell<Button> cell1 = editModeContextMenu.addDImageButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_H, WidgetId.EDIT_SELL_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_TOP_PADDING);
        cell1.getWidget().getCells().get(0).padTop(3);

        // The store button exists only when inventory storage is enabled, so this menu has either
        // two or three buttons.
        if (Config.INVENTORY_STORAGE_ENABLED) {
            Cell<Button> cell2 = editModeContextMenu.addDImageButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_H, WidgetId.EDIT_STORE_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_TOP_PADDING);
            cell2.getWidget().getCells().get(0).padRight(8).padTop(3);
        }
        // Both context menus start hidden inside nonoverlayGroup.
        editModeContextMenu.visible = false;
        nonoverlayGroup.addActor(editModeContextMenu);
    }

    public void initializePurchaseModeContextMenu() {
        purchaseModeContextMenu = new ContextMenu(WidgetId.PURCHASE_MODE_CONTEXT_MENU);
        // The purchase menu always has cancel, flip and confirm, with side padding only on the two
        // outer buttons.
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_H, WidgetId.EDIT_CANCEL_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padLeft(Config.CONTEXT_MENU_SIDE_PADDING);
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, WidgetId.EDIT_FLIP_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING);
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_H, WidgetId.EDIT_CONFIRM_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_SIDE_PADDING);
        purchaseModeContextMenu.visible = false;
        nonoverlayGroup.addActor(purchaseModeContextMenu);
    }

    public void initializeActiveModeHud() {
        activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, Config.HUD_BOTTOM_HEIGHT, KiwiGame.getSkin());
        // verticalHUD is added before the HUD itself, so the HUD draws above it.
        hudGroup.addActor(activeModeHud.verticalHUD);
        hudGroup.addActor(activeModeHud);
    }

    /**
     * Places the icon so that its right edge is 3 px left of BUNDLE_SALE_HUD_X and its top edge 5
     * px below BUNDLE_SALE_HUD_Y; a 60 px wide icon gets x = BUNDLE_SALE_HUD_X - 63. Being in
     * activeModeGroup, it is hidden in edit mode.
     */
    public void initializeBundleSaleHud(Plan bundleSalePlan, long transactionEpochTime) {
        bundleSaleHudIcon = new BundleSaleHUDIcon(bundleSalePlan, transactionEpochTime);
        bundleSaleHudIcon.x = Config.BUNDLE_SALE_HUD_X - bundleSaleHudIcon.width - 3;
        bundleSaleHudIcon.y = Config.BUNDLE_SALE_HUD_Y - bundleSaleHudIcon.height - 5;
        activeModeGroup.addActor(bundleSaleHudIcon);
    }

    private void initializeQuestQueue() {
        questQueueUI = new QuestQueue();
        questQueueUI.x = 0;
        // Subtracting the height puts the queue's top edge at HUD_LEFT_HEIGHT.
        questQueueUI.y = Config.HUD_LEFT_HEIGHT - questQueueUI.height;
        hudGroup.addActor(questQueueUI);
        questQueueUI.rePopulateQuestHud(Quest.getVisibleQuests());
    }

    /**
     * For a BaseActor, the screen point is flipped on y before Stage.toStageCoordinates, which
     * counts y from the top; with a viewport height of 480, y 0 becomes 479. The result is then
     * mapped into root's space. Other actors use an anchor: RIGHTCENTER is the right edge middle,
     * LEFTCENTER the left edge middle, and any other value the top centre. A 100 by 40 actor with
     * RIGHTCENTER anchors at (100, 20).
     */
    public Vector2 toStageCoordinates(Actor actor, RelativePosition position) {
        Vector2 vector;
        if (actor instanceof BaseActor) {
            BaseActor baseActor = (BaseActor) actor;
            vector = baseActor.toScreenCoordinates(position);
            this.toStageCoordinates((int) vector.x, (int) (Config.VIEWPORT_HEIGHT - vector.y - 1), vector);
            root.toChildCoordinates(root, vector.x, vector.y, vector);
        } else {
            switch (position) {
                case RIGHTCENTER:
                    vector = Utility.ActorUtils.toStageCoordinates(actor, actor.width, actor.height / 2);
                    break;
                case LEFTCENTER:
                    vector = Utility.ActorUtils.toStageCoordinates(actor, 0, actor.height / 2);
                    break;
                default:
                    vector = Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height);
                    break;

            }

        }
        return vector;
    }

    public Vector2 toScreenCoordinates(Actor actor, RelativePosition position) {
        Vector2 vector = toStageCoordinates(actor, position);
        return Utility.ActorUtils.stageToScreenCoordinates(this, vector.x, vector.y);
    }

    /**
     * Converts the given vector in place, with the same y flip and root mapping as the BaseActor
     * path above.
     */
    public void getFixedStageCoordinatesFromScreenPos(Vector2 position) {
        toStageCoordinates((int) position.x, (int) (Config.VIEWPORT_HEIGHT - position.y - 1), position);
        root.toChildCoordinates(root, position.x, position.y, position);
    }

    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case ACTION_MENU:
                break;
        }
    }

    public void unfocus() {
    }

    public void updateResources() {
        // Null checks allow resource updates before either layout pass has built these widgets.
        if (activeModeHud != null) activeModeHud.updateResources();
        if (market != null) market.updateResources(market.resourceBar);
    }

    public void focus() {

    }

    private void adjustPositionInsideScreen(Container popup, int width, int height) {
        if (popup.x + width > Config.VIEWPORT_DEFAULT_WIDTH) {
            popup.x = (Config.VIEWPORT_DEFAULT_WIDTH - width);
        } else if ((popup.x - width < 0)) {
            popup.x = width;
        } else if (popup.y + height > Config.VIEWPORT_DEFAULT_HEIGHT) {
            popup.y = Config.VIEWPORT_DEFAULT_HEIGHT - height;
        } else if (popup.y - height < 0) {
            popup.y = height;
        }
    }

    public Group getNonOverlayGroup() {
        return nonoverlayGroup;
    }

    public Group getActiveModeGroup() {
        return activeModeGroup;
    }

    public Group getDooberGroup() {
        return dooberGroup;
    }

    public GuidedTaskGroup getGuidedTaskGroup() {
        return guidedTaskGroup;
    }

    /**
     * Searches KiwiGame.uiStage's root rather than this stage's own root.
     */
    public Actor getWidget(WidgetId widgetId) {
        return KiwiGame.uiStage.root.findActor(widgetId.getName());
    }

    public Actor getWidget(Group group, WidgetId widgetId) {
        return group.findActor(widgetId.getName());
    }

    public Actor getWidget(String widgetName) {
        return KiwiGame.uiStage.root.findActor(widgetName);
    }

    /**
     * Stashes an exit popup left over from before, and loads the shop's scroll panes only while
     * Shop.categoryScrollPanes is empty, through the market that the non-blocking layout creates.
     */
    public void firstRender() {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (popUp != null)
            popUp.stash(false);
        if (Shop.categoryScrollPanes.isEmpty())
            KiwiGame.uiStage.market.loadGameScrollPanes();
    }

    /**
     * Guided tasks are initialized on the calling thread, while asset-folder setup and pending
     * downloads run on a separate thread, concurrently with the cross-promo and sale checks below.
     */
    public void secondRender() {
        guidedTaskGroup.initialize();
        Thread downloadThread = new Thread(new Runnable() {
            public void run() {
                Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
                if (KiwiGame.deviceApp.isFirstTimePlay())
                    KiwiGame.deviceApp.initializeAssetsFolder();
                UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE);
            }
        });
        downloadThread.start();
        // The cross-promo campaign is checked against the player's current XP level.
        LaunchXpromoPopUp.processXPromoCampaign(User.currentLevelMap.get(DbResource.Resource.XP));
        SaleSystem.check();
        // Once per game start, a returning player gets the day's news, and the daily bonus on top
        // while unclaimed.
        if (!newsShownAtGameStart && !KiwiGame.deviceApp.isFirstTimePlay()) {
            PopUpCallOuts.showNews();
            if (BonusPopUp.isClaimable()) PopUpCallOuts.initializeBonusPopUpTimer();
            // Set even when no bonus is claimable, so a later call shows neither the news nor the
            // bonus again.
            newsShownAtGameStart = true;
        }
    }

    public void create() {
    }

    public void resize(int width, int height) {
    }

    public void render() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Any PopUp is routed into PopupGroup instead of the stage root, including those added through
     * the layout methods above.
     */
    public void addActor(Actor actor) {
        if (actor instanceof PopUp) {
            PopupGroup.addPopUp((PopUp) actor);
        } else super.addActor(actor);
    }

    /**
     * Example: a call with 0 builds the blocking layout and returns false, meaning do not render
     * yet; a later call with 1 builds the rest and returns true.
     */
    public boolean afterInitialize(int loadCount) {
        boolean renderNow = true;
        if (loadCount == 0) {
            initializeBlockingLayout();
            renderNow = false;
        } else initializeNonBlockingLayout();
        return renderNow;
    }

    public void beforeInitialize() {
    }

    /**
     * The font is created lazily. The text is rebuilt only after more than
     * STATS_PRINT_TIME_INTERVAL ms, and lastStatsModifiedTime starts at construction, so nothing
     * is drawn for the first two seconds or more.
     */
    public void drawStats() {
        if (fpsFont == null) {
            fpsFont = new BitmapFont();
        }
        if (System.currentTimeMillis() - lastStatsModifiedTime > STATS_PRINT_TIME_INTERVAL) {
            lastStatsModifiedTime = System.currentTimeMillis();
            // The user and server part is built once and rebuilt only after staticStats or userId
            // is null; the server name is appended only while the server is reported up.
            if (staticStats == null || userId == null) {
                userId = User.getUserId();
                staticStats = "UID : " + userId;
                if (ServerConfig.isServerUp()) {
                    staticStats += ", Server : " + ServerConfig.usedServer + " - " + com.draviria.util.Config.APPSTORE_BUILDTYPE;
                }
            }
            stats = "FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
        }
        if (stats != null) {
            // Uses its own begin/end on the stage's batch, so it must run outside Stage drawing on
            // this batch, because SpriteBatch.begin throws while already drawing.
            spriteBatch.begin();
            // Anchored 350 px from the right edge and 5 px below the top of the default viewport.
            int x = Config.VIEWPORT_DEFAULT_WIDTH - 350;
            int y = Config.VIEWPORT_DEFAULT_HEIGHT - 5;
            fpsFont.setColor(Color.WHITE);
            fpsFont.draw(spriteBatch, stats, x, y);
            if (exceptionEvent != null) {
                fpsFont.setColor(Color.RED);
                fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH / 2 - 50, Config.VIEWPORT_DEFAULT_HEIGHT / 2);
            }
            spriteBatch.end();
        }
    }


    public boolean isConnectionErrorPopupInitialized() {
        return isConnectionErrorPopupInitialized;
    }

    public void dispose() {
        if (fpsFont != null)
            fpsFont.dispose();
        // After this, drawStats would fail on the null batch.
        spriteBatch = null;
        super.dispose();
    }

    /**
     * Swaps the HUDs, deactivates the quest queue, and hides activeModeGroup, including the
     * doobers and sale icon, while also blocking its touch.
     */
    public void startEditMode() {
        activeModeHud.slideDown();
        editModeHud.activate();
        editModeHud.slideUp();
        questQueueUI.deactivate();
        activeModeGroup.visible = false;
        activeModeGroup.touchable = false;
    }

    public void stopEditMode() {
        editModeHud.slideDown();
        activeModeHud.slideUp();
        // The quest HUD is rebuilt from the currently visible quests rather than restored as it
        // was.
        questQueueUI.rePopulateQuestHud(Quest.getVisibleQuests());
        PopupGroup.getInstance().activateWaitQPopup();
        activeModeGroup.visible = true;
        activeModeGroup.touchable = true;
    }

    public void startInventoryMode() {

    }

    public void stopInventoryMode() {

    }

    /**
     * Purchase mode only deactivates both HUDs; stopPurchaseMode reactivates both, whichever mode
     * came before.
     */
    public void startPurchaseMode() {
        editModeHud.deactivate();
        activeModeHud.deactivate();
    }

    public void stopPurchaseMode() {
        editModeHud.activate();
        activeModeHud.activate();
    }

    public Group getHudGroup() {
        return hudGroup;
    }

    @Override
    public void checkAndShowXpromoPopUp(final CrossPromoGame game) {
        // The popup is created inside a runnable handed to KiwiGame.setRunnable, not at once on
        // this call.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                // The check for an existing popup with this id keeps repeated calls from stacking
                // duplicate cross-promo popups, and a null game adds nothing.
                if (game != null && PopupGroup.findPopUp(WidgetId.XPROMO_NEW_GAME_POPUP) == null) {
                    PopupGroup.addPopUp(new LaunchXpromoPopUp(game));
                }
            }
        });
    }
}
