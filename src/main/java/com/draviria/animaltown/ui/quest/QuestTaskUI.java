/*
 * Shows one quest task as a row. The constructor resolves the task target to an asset, or else to
 * a category, which sets the icon and the GO target. refresh() rebuilds the row from the task's
 * progress. act() compares shownProgress with progress every frame, so a progress change made
 * anywhere rebuilds the row. SKIP opens a SkipConfirmationPopup with this row as listener. The
 * POPUP_SKIP_CONFIRMATION_MAIN_BUTTON case then charges gold, fills the task, updates the parent,
 * and force-completes the quest once every task is done.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.SkipConfirmationPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * One row of the task list: icon, description and progress; while unfinished, GO opens the market
 * at the task's asset or category and SKIP finishes the task for gold.
 */
public class QuestTaskUI extends Container implements IClickListener {

    private QuestTask questTask;
    private QuestTaskListUI parent;
    private TextureAssetImage icon;
    private Asset asset;
    private AssetCategory category;
    /**
     * -1 differs from any progress the task reaches; the constructor's refresh() replaces it at
     * once.
     */
    private int shownProgress = -1;

    public QuestTaskUI(QuestTask questTask, QuestTaskListUI parent, String taskId) {
        super(UiAsset.QUEST_TASKS_TILE_BG, WidgetId.QUEST_TASK.setSuffix(taskId));
        this.questTask = questTask;
        this.parent = parent;
        asset = AssetHelper.getAsset(questTask.getTarget());
        // The target is tried as an asset first; if it is one, its own category is used. When
        // neither lookup succeeds, the row has no icon and no GO button.
        category = asset != null ? asset.getAssetCategory() : AssetHelper.getAssetCategory(questTask.getTarget());
        if (asset != null) {
            icon = new TextureAssetImage(asset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
        } else if (category != null) {
            icon = new TextureAssetImage(category.getMarketCategoryAsset());
        }
        setListener(this);
        refresh();
    }

    public TextureAssetImage getIcon() {
        return icon;
    }

    private void refresh() {
        // Recorded before the rebuild, so act() does not rebuild the row again for the same
        // progress.
        shownProgress = questTask.progress;
        // Removes the previous cells, since each refresh adds the whole row anew.
        clear();
        if (icon != null) {
            add(icon).padLeft(10);
        }
        // Progress is capped for display, e.g. progress 7 of 5 shows "5/5".
        addLabel(questTask.frontDescription + "\n" + Math.min(questTask.progress, questTask.requiredQuantity) + "/" + questTask.requiredQuantity,
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN)).expandX().left().padLeft(10);
        if (!questTask.isCompleted()) {
            if (category != null) {
                // GO is offered only when a category is known, which also holds whenever an asset
                // was found.
                addImageButton(UiAsset.QUEST_TASKS_GO_BUTTON, UiAsset.QUEST_TASKS_GO_BUTTON, WidgetId.QUEST_ICON_MARKET).padRight(5);
            }
            // SKIP is offered only for a positive skip cost.
            if (questTask.getSkipCost() > 0) {
                addTextButton(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.QUEST_TASKS_SKIP_BG_H, WidgetId.SKIP_QUEST_TASK_POPUP, "" + questTask.getSkipCost(),
                        KiwiGame.getSkin().getStyle(TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL)).padRight(10);
            }
        }
    }

    @Override
    public void act(float delta) {
        if (shownProgress != questTask.progress) {
            refresh();
        }
        super.act(delta);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case QUEST_ICON_MARKET:
                // A known asset is preferred; otherwise the market opens at the category with 0 as
                // second argument.
                if (asset != null) {
                    parent.goToMarket(asset);
                } else {
                    parent.goToMarket(category, 0);
                }
                break;
            case SKIP_QUEST_TASK_POPUP:
                PopupGroup.addPopUp(new SkipConfirmationPopup(UiAsset.BACKGROUND_MEDIUM, UiText.SKIP_TASK.getText(), UiText.SKIP_TASK_GOLD_DESC.getText(),
                        UiAsset.QUEST_TASKS_SKIP_BG, questTask.getSkipCost(), UiText.SKIP_TASK.getText(), this, WidgetId.SKIP_QUEST_TASK_POPUP, KiwiGame.getSkin()));
                break;
            case POPUP_SKIP_CONFIRMATION_MAIN_BUTTON:
                // SkipConfirmationPopup has checked the gold.
                Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
                difference.put(DbResource.Resource.GOLD, -questTask.getSkipCost());
                User.updateResourceCount(difference);
                ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
                // Filling the progress changes it from shownProgress, so the next act() rebuilds
                // the row.
                questTask.progress = questTask.requiredQuantity;
                parent.updateView(questTask);
                boolean allDone = true;
                for (QuestTask task : parent.quest.getQuestTasks()) {
                    // ANDs isCompleted over all of the quest's tasks; an empty task list leaves
                    // allDone true.
                    allDone &= task.isCompleted();
                }
                if (allDone) {
                    parent.quest.forceComplete(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
