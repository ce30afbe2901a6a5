/*
 * Shows a special quest offer as one wrapped text label with one action button. The public
 * constructor sets the start-now texts and button, and the protected one lets subclasses such as
 * ExpiredQuestPopUp use another title and button. payGold() is shared by both: it checks gold
 * against completionCost, offers gold on a shortfall, or else subtracts the cost and sends
 * resources to the server. A paid click closes the popup, force-activates the quest and opens its
 * intro; other clicks go to BaseSpecialQuestPopUp.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Map;

/**
 * Offers a limited-edition quest before its time: the "limited" gold cost starts it at once, with
 * no countdown, and its intro follows.
 */
public class LimitedTimeQuestPopUp extends BaseSpecialQuestPopUp {

    public LimitedTimeQuestPopUp(Quest quest) {
        this(quest, UiText.LTQ_INTRO_TITLE.getText(), WidgetId.LIMITED_TIME_QUEST_POPUP, "START NOW", WidgetId.QUEST_PRE_ACTIVATE_BUTTON);
    }

    protected LimitedTimeQuestPopUp(Quest quest, String title, WidgetId widgetId, String buttonText, WidgetId buttonWidgetId) {
        super(quest, title, widgetId, buttonText, buttonWidgetId);
    }

    @Override
    protected void initializeContent() {
        addText(UiText.LTQ_INTRO_DESC_TOTEM.getText());
    }

    protected void addText(String text) {
        Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
        label.setWrap(true);
        // 1 is center in libGDX's Align constants, so the text is centred both ways.
        label.setAlignment(1, 1);
        // The fixed 450 width gives the wrapping label a line width.
        questTaskContainer.add(label).padTop(40).minWidth(450).maxWidth(450);
    }

    /** Takes the cost in gold, or offers gold when there is too little; true when paid. */
    protected boolean payGold(JamPopup.JamPopupSource source) {
        // E.g. completionCost 10 with 8 gold shows JamPopup for 10 gold and charges nothing;
        // exactly 10 gold is enough.
        if (User.getResourceCount(DbResource.Resource.GOLD) < completionCost) {
            JamPopup.show(null, DbResource.Resource.GOLD, completionCost, source, backedQuest.id, "");
            return false;
        }
        Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
        difference.put(DbResource.Resource.GOLD, -completionCost);
        User.updateResourceCount(difference);
        // The new gold count is sent to the server right after the local update.
        ServerApi.takeAction(ServerAction.SEND_RESOURCES_TO_SERVER, true);
        return true;
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.QUEST_PRE_ACTIVATE_BUTTON) {
            if (payGold(JamPopup.JamPopupSource.QUEST_PREACTIVATE)) {
                stash(false);
                backedQuest.forceActivate();
                // QuestUI reactivates an existing intro popup for this quest or adds one that
                // opens the task list on Next.
                backedQuest.getQuestUI().showQuestIntroPopup();
            }
        } else {
            super.click(widgetId);
        }
    }
}
