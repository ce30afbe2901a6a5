/*
 * Holds a quest's views. The icon container is built on the first getQuestIconUI() call and reused
 * afterwards. showQuestIntroPopup() reactivates an intro popup found under the quest-suffixed id,
 * or else adds a new one that opens the task list on Next.
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * A quest's views: its HUD icon (a container holding the QuestIcon) and its intro popup.
 */
public class QuestUI {

    private Quest quest;
    private Container questIconUI;

    public QuestUI(Quest quest) {
        this.quest = quest;
    }

    public Container getQuestIconUI() {
        // Built once, so repeated calls return the same container and QuestIcon.
        if (questIconUI == null) {
            questIconUI = new Container();
            questIconUI.add(new QuestIcon(quest, KiwiGame.getSkin()));
        }
        return questIconUI;
    }

    public void showQuestIntroPopup() {
        PopUp popUp = PopupGroup.findPopUp(WidgetId.QUEST_INTRO_POPUP.setSuffix(quest.id));
        if (popUp != null) {
            // Reactivating avoids a second intro popup with the same id.
            popUp.activate();
        } else {
            PopupGroup.addPopUp(new QuestIntro(quest, true, KiwiGame.getSkin()));
        }
    }
}
