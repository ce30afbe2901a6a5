/*
 * Builds the quest detail popup: a title and subtitle with a close button, one row per displayable
 * task, a main button that pays gold to skip the remaining tasks, an announcer image and, for
 * special quests, a countdown. All layout is built once from the constructor through
 * initializeLayout. Afterwards updateView refreshes the skip price and enables the main button
 * when a task changes, and click handles the close and skip buttons. The popup is its own click
 * and timer listener, so those buttons and the countdown's end all come back here.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.actions.FadeIn;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class QuestTaskListUI extends PopUp implements IClickListener, TimerListenter {
    
    VerticalContainer questTaskContainer;
    HorizontalButtonViewNew mainButton;
    Quest quest;
    Image announcerImage = null;
    private GameAssetManager.TextureAsset questTaskAnnouncer;
    
    Skin skin;
    
    public QuestTaskListUI(Quest quest, Skin skin) {

        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_TASKS_POPUP);
        
        this.quest = quest;
        this.skin = skin;
        
        initializeLayout();
    }

    protected void initializeLayout() {
        
        initTitleAndCloseContainer(quest.name, quest.subtitle, 
                UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);

        initializeQuestTasks();
        questTaskContainer.x = 180;
        questTaskContainer.y = 30;
        // Actors draw in the order they are added, so the announcer image and the timer added
        // after this sit above the task container.
        addActor(questTaskContainer);

        addAnnouncerImage();
        checkAndAddSpecialTimer();
        
    }
    private void checkAndAddSpecialTimer()
    {
    	// The countdown appears only for special quests that were not force-activated. It counts
    	// toward the quest's userEndTime and reports to this popup, whose endTimer closes it.
    	if(quest.isSpecialQuest() && !quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED))
    	{
    		VerticalContainer timer = new VerticalContainer(170, 133);
    		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
    		timerIcon.scaleY = 0.9f;
    		timerIcon.scaleX = 0.9f;
    		timerIcon.x = 68;
    		// Aligns the icon's top edge with the top of the timer container.
    		timerIcon.y = timer.height-UiAsset.LIMITED_TIME_ICON.getHeight();
    		timer.addActor(timerIcon);
    		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_ORANGE_RED),
    				quest.getSpecialTime("userEndTime"), this);
    		timer.add(counter);
    		timer.x = 10;
    		// Places the timer at the left, 9 pixels below the popup's top edge.
    		timer.y = height - timer.height - 9;
    		addActor(timer);
    	}
    }

    private void initTitleAndCloseContainer(String labelText, String subTitle, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);
        
        Table titleBox = new Table();        
        Cell<Label> titleLabel = titleBox.add(new Label(labelText.toUpperCase(), KiwiGame.getSkin().getStyle(labelStyleName)));
        titleBox.row();
        Cell<Label> subTitleLabel = titleBox.add(new Label(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.QUEST_TASK_LIST_SUBTITLE))).padTop(-10);
        titleAndCloseTable.add(titleBox).expand().padTop(-4);
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton, closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().padRight(20).padTop(7);
        // Both labels are indented by the close button's width plus a margin.
        titleLabel.padLeft(closeButton.getWidth() + 15).padTop(10);
        subTitleLabel.padLeft(closeButton.getWidth() + 20);
        add(titleAndCloseTable).expand().fillX().top();
    
    }
    
    private void addAnnouncerImage() {
        announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
        announcerImage.x = -15;
        announcerImage.y = -103;

        addActor(announcerImage);

    }

    private void initializeQuestTasks() {
        questTaskContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);

        // Rows are placed absolutely from y = 240 downward in steps of 90, so the first four rows
        // sit at 240, 150, 60 and -30.
        int y = 240;
        int x = 10;
        for(QuestTask questTask : quest.getQuestTasks()) {
            
            // Tasks without a front description or with no required quantity get no row, though
            // their skip cost still counts in getTotalValue.
            if(questTask.frontDescription != null && !questTask.frontDescription.equals("") && questTask.requiredQuantity > 0) 
            {
                    QuestTaskUI itemView = new QuestTaskUI(questTask, this, questTask.getId());
                    // Links the task back to its row so later task updates can reach it.
                    questTask.questTaskUI = itemView;
                    itemView.x = x;
                    itemView.y = y;
                    questTaskContainer.addActor(itemView);
                    y = y - 90;
                    
                    TextureAssetImage iconImg = itemView.getIcon();
                    if (iconImg != null) {
                        setRequiredImage(iconImg);
                    }
            }
        }
        
        mainButton(questTaskContainer);
    }

    private void mainButton(Container vContainer) {
        
        int totalValue = getTotalValue();

        // With a total skip cost of zero no main button is created and mainButton stays null,
        // which updateView checks for.
        if(totalValue != 0) {
            mainButton = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.QUEST_TASK_MAIN_BUTTON, "" + getTotalValue(), UiText.COMPLETE_QUEST.getText(), this, 0);    
            vContainer.add(mainButton).expand().bottom().padBottom(12);
            // When skipping is not allowed, the button is made untouchable and faded to 30%
            // opacity over 0.05 seconds; updateView can later re-enable it.
            if (!isSkippable()) {
                mainButton.touchable = false;
                mainButton.action(FadeTo.$(0.3f, 0.05f));
            }
        }
    }
    
    /**
     * Sums skip costs over every task of the quest, including tasks without a row; for skip costs
     * 5, 0 and 12 the total is 17.
     */
    private int getTotalValue() {
        
        int total = 0;
        
        for(QuestTask questTask : quest.getQuestTasks()) {
            total = total + questTask.getSkipCost();
        }
        
        return total;
    }
    
    private boolean isSkippable() {

        // Skipping is blocked while any incomplete task has a skip cost of 0, and completed tasks
        // are ignored whatever their cost. An empty task list counts as skippable.
        for(QuestTask questtask : quest.getQuestTasks()) {
            if (questtask.getSkipCost() == 0 && !questtask.isCompleted()) {
                return false;
            }
        }
        
        return true;
    }

    public void goToMarket(Asset asset) {
        AssetCategory assetCategory = asset.getAssetCategory();
        // indexOf yields -1 when the asset is not in its category list, and that is clamped to
        // position 0 below.
        int i = asset == null ? 0 : getAssetPosition(asset);
        goToMarket(assetCategory, i < 0 ? 0 : i);
    }

    public void goToMarket(AssetCategory assetCategory, int pos) {
        //Open the shop on the given category, scrolled to the given position
        WidgetId categoryWidgetId = WidgetId.MARKET_CATEGORY_BUTTON;
        // WidgetId is an enum, so the suffix is set on the shared MARKET_CATEGORY_BUTTON constant
        // and stays set for its other users.
        categoryWidgetId.setSuffix(assetCategory.id);
        Shop popUp = (Shop) PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
        // This popup is stashed before the shop is activated and scrolled to the category and
        // position.
        stash(false);
        popUp.activate();
        popUp.openShopView(categoryWidgetId, pos);
    }
    
    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
        case CLOSE_BUTTON:
            stash(false);
            break;
        case QUEST_TASK_MAIN_BUTTON:
            // Without enough gold for the full skip cost, the shortage popup opens instead, tagged
            // with this quest's id.
            if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()) {
                JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
            } else {
                // Otherwise the gold change is built once as a negative amount. The same map is
                // sent to the server with the QUEST_SKIP action and applied to the local resource
                // counts, and then the quest is force-completed.
                Map<DbResource.Resource, Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                resourcesDifference.put(DbResource.Resource.GOLD, -getTotalValue());
                ServerApi.takeAction(ServerAction.QUEST_SKIP, quest, resourcesDifference, true);
                User.updateResourceCount(resourcesDifference);
                quest.forceComplete(false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void unfocus() {}

    @Override
    public void focus() {}

    public void updateView(QuestTask questTask) {
        if(mainButton != null) {
            // Recomputes the total as task states change. It only turns the button back on and
            // never disables it again.
            mainButton.updateTotalValueLabel("" + getTotalValue());
            if (isSkippable()) {
                mainButton.touchable = true;
                mainButton.action(FadeIn.$(0.05f));
            }
        }
    }
    
    public void hideOnQuestCompletion() {
        // Stashes only when the popup is currently attached to a parent.
        if(parent != null) {
            stash(false);
        }
    }

    public GameAssetManager.TextureAsset getQuestTaskAnnouncer() {
        // Loaded once and cached. The path is built from the quest's outro announcer name, with
        // bear.png as the fallback texture, using a 256 by 512 region from the origin.
        if (questTaskAnnouncer == null) {
            String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + quest.getQuestOutroAnnouncer() + ".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "bear.png";
            questTaskAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath,
                    0, 0, 256, 512, false);
        }
        return questTaskAnnouncer;
    }
    
    public int getAssetPosition(Asset asset) {
        List<Asset> assets = AssetHelper.getAssetsForCategory(asset.getAssetCategory().id);
        // Returns -1 when the asset is missing from its category's list.
        return assets.indexOf(asset);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the task-list textures this popup needs loaded.
        setRequiredAsset(
                UiAsset.QUEST_TASKS_BG_SUB.getAsset(),
                UiAsset.QUEST_TASKS_TILE_BG.getAsset(),
                UiAsset.QUEST_TASKS_GO_BUTTON.getAsset(),
                UiAsset.QUEST_TASKS_SKIP_BG.getAsset(),
                UiAsset.QUEST_TASKS_SKIP_BG_H.getAsset());
    }

    @Override
    public void endTimer() {
        // When the special quest's countdown ends, the popup closes.
        stash(false);
    }

    @Override
    public void notifyTimerUpdate() {
    }
}
