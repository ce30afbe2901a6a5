/*
 * Shows one quest as a HUD icon: the announcer texture, falling back to bear.png, scaled to the
 * container width. Special quests that are not force-activated also get a countdown that reports
 * to this icon. The icon is both the tap listener and the timer listener. A tap replaces any open
 * task list with a new one. When the countdown ends, the HUD is refreshed and an ExpiredQuestPopUp
 * gets this icon, so a restore can restart the bounce.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * A quest's icon in the HUD column: a tap opens its task list; an unseen quest bounces; a
 * limited-time quest counts down and, when its time is up, offers to restore it.
 */
public class QuestIcon extends Container implements IClickListener, TimerListenter {

    private Quest quest;
    private Skin skin;

    public QuestIcon(Quest quest, Skin skin) {
        // The quest id suffix keeps each quest's icon id distinct.
        super(UiAsset.QUEST_ICON_BG, WidgetId.QUEST_ICON.setSuffix(quest.id));
        this.quest = quest;
        this.skin = skin;
        TextureAssetImage icon = new TextureAssetImage(TextureAsset.get(Config.ASSET_FOLDER_QUEST_TASKS + quest.getQuestOutroAnnouncer() + ".png",
                Config.ASSET_FOLDER_QUEST_TASKS + "bear.png", 0, 0, 256, 256, false));
        // Scales the 256-pixel texture to the container width, e.g. 0.5 for a container 128 wide.
        icon.scaleX = icon.scaleY = width / 256;
        addActor(icon);
        setRequiredImage(icon);
        if (quest.isSpecialQuest() && quest.getStatus() != QuestStatus.FORCE_ACTIVATED) {
            // Counts down to the quest's "userEndTime" special time and calls endTimer() on this
            // icon when it runs out.
            add(new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.TIMER_ORANGE), quest.getSpecialTime("userEndTime"), this)).expand().bottom();
        }
        setTapListener(this);
        restartArrowAnimation();
    }

    public void restartArrowAnimation() {
        if (!quest.isSeen()) {
            // Four 10-pixel moves of 0.3 s each, up, down, up, down: a 1.2 s bounce that ends
            // where it started.
            action(Sequence.$(MoveBy.$(0, 10, 0.3f), MoveBy.$(0, -10, 0.3f), MoveBy.$(0, 10, 0.3f), MoveBy.$(0, -10, 0.3f)));
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only one task list is kept open: an existing one is stashed before the new one is added.
        PopUp taskList = PopupGroup.findPopUp(WidgetId.QUEST_TASKS_POPUP);
        if (taskList != null) {
            taskList.stash(false);
        }
        PopupGroup.addPopUp(new QuestTaskListUI(quest, skin));
    }

    /** The quest ran out: it leaves the HUD, and the player may restore it. */
    @Override
    public void endTimer() {
        // Guards the case of a quest force-activated after its counter was created, e.g. one
        // restored or started early.
        if (quest.getStatus() == QuestStatus.FORCE_ACTIVATED) {
            return;
        }
        Quest.refreshQuestHud();
        PopupGroup.addPopUp(new ExpiredQuestPopUp(quest, this));
    }

    @Override
    public void notifyTimerUpdate() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
