/*
 * Reuses the limited-time quest popup with an expiry title, the expired text and a restore button.
 * Restore pays through payGold(), force-activates the quest and restarts the icon's bounce. Any
 * other click goes to the parent's click().
 */
package com.draviria.animaltown.ui.quest;

import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

/**
 * Tells the player a limited-time quest ran out; the "expired" gold cost restores it, with no
 * countdown left.
 */
public class ExpiredQuestPopUp extends LimitedTimeQuestPopUp {

    /**
     * The HUD icon whose bounce is restarted after a restore.
     */
    private QuestIcon questIcon;

    public ExpiredQuestPopUp(Quest quest, QuestIcon questIcon) {
        super(quest, "QUEST EXPIRED!", WidgetId.EXPIRED_QUEST_POPUP, "RESTORE", WidgetId.QUEST_RESTORE_BUTTON);
        this.questIcon = questIcon;
    }

    @Override
    protected void initializeContent() {
        addText(UiText.EXPIRED_QUEST_TEXT.getText());
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.QUEST_RESTORE_BUTTON) {
            // On a gold shortfall payGold shows the gold offer and returns false, so this popup
            // stays open and the quest stays expired.
            if (payGold(JamPopup.JamPopupSource.QUEST_EXPIRED)) {
                stash(false);
                backedQuest.forceActivate();
                questIcon.restartArrowAnimation();
            }
        } else {
            super.click(widgetId);
        }
    }
}
