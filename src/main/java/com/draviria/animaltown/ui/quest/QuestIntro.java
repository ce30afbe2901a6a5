/*
 * Introduces one quest in a popup whose id carries the quest id, so QuestUI can find and
 * reactivate it. The text is the subtitle followed by one "- " line per task, with the announcer
 * image placed partly outside the popup. Next and close both hide the popup. Only Next, and only
 * with openTaskList set, opens a new task list.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Introduces a newly started quest: its announcer, subtitle and tasks. Next (with openTaskList)
 * goes on to the quest's task list.
 */
public class QuestIntro extends PopUp {

    private Quest quest;
    private boolean openTaskList;
    private Skin skin;

    public QuestIntro(Quest quest, boolean openTaskList, Skin skin) {
        // The quest id suffix is the id QuestUI.showQuestIntroPopup looks up.
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        this.quest = quest;
        this.openTaskList = openTaskList;
        this.skin = skin;
        VerticalContainer content = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
        content.x = 180;
        content.y = 30;
        // A null subtitle counts as empty, so the text then starts with a line break before the
        // first "- " task line.
        StringBuilder text = new StringBuilder(quest.subtitle != null ? quest.subtitle : "");
        for (QuestTask task : quest.getQuestTasks()) {
            text.append("\n- ").append(task.frontDescription);
        }
        Label label = new Label(text.toString(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setWrap(true);
        // The fixed 450 width gives the wrapping label a line width; expand().top() keeps the text
        // at the top and the button at the bottom.
        content.add(label).expand().top().padTop(30).minWidth(450).maxWidth(450);
        content.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.QUEST_INTRO_NEXT_BUTTON, "NEXT",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON)).bottom().padBottom(15);
        content.setListener(this);
        addActor(content);
        TextureAssetImage announcer = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + quest.getQuestOutroAnnouncer() + ".png",
                Config.ASSET_FOLDER_QUEST_TASKS + "bear.png", 0, 0, 256, 512, false));
        // Negative offsets put the 256x512 announcer partly beyond the popup's left and bottom
        // edges.
        announcer.x = -30;
        announcer.y = -103;
        addActor(announcer);
        // The title row sits 65 units below the popup's top edge.
        initTitleAndCloseButton(quest.name.toUpperCase(), (int) height - 65, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
    }

    @Override
    public void click(WidgetId widgetId) {
        // Any other widget id is ignored.
        if (widgetId == WidgetId.QUEST_INTRO_NEXT_BUTTON || widgetId == WidgetId.CLOSE_BUTTON) {
            stash(false);
            if (widgetId == WidgetId.QUEST_INTRO_NEXT_BUTTON && openTaskList) {
                PopupGroup.addPopUp(new QuestTaskListUI(quest, skin));
            }
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the task background as a texture this popup needs.
        setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset());
    }
}
