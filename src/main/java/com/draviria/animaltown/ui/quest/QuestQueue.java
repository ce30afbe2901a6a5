/*
 * Shows the visible quests as a column of icons in a step-scrolling box whose viewport fits three
 * icons, with scroll buttons above and below. rePopulateQuestHud orders the quests as special
 * first, then unseen, then seen, rebuilds the column and then shows or hides the box. activate
 * shows the scroll buttons only when more than three quests are listed. restartAnimation expects
 * each icon widget to be a Container whose first actor is a QuestIcon.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.StepScrollBox;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.List;

public class QuestQueue extends StepScrollBox {

	public VerticalContainer questIconList;
	/**
	 * Viewport height fits three icon backgrounds stacked plus 25 pixels of spacing, which matches
	 * the three-quest threshold in activate.
	 */
	public static final int QUEST_HUD_HEIGHT = UiAsset.QUEST_ICON_BG.getHeight()*3 + 30 - 5;
	public static final int QUEST_HUD_WIDTH  = UiAsset.QUEST_ICON_BG.getWidth() + 147;
	
	private int numOfVisibleQuests = 0;
	
	public QuestQueue () {
		super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, QUEST_HUD_WIDTH, QUEST_HUD_HEIGHT);		
		getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).padBottom(5).left().padLeft(10);
		getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).padTop(5).left().padLeft(10);
				
		width   = QUEST_HUD_WIDTH;
		// Total height adds both scroll buttons and the 5-pixel paddings set on their cells above.
		height  = QUEST_HUD_HEIGHT + UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight() + UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight() + 10;
		
		questIconList =  getScrollBox();
		// align to the top
		questIconList.align(2);
		
		// Starts hidden and becomes visible only after rePopulateQuestHud receives at least one
		// quest.
		deactivate();
	}

	public void rePopulateQuestHud(List<Quest> visibleQuests) {
		numOfVisibleQuests = visibleQuests.size(); 
		// An empty list hides the box without clearing it, so the old icons stay in the hidden
		// list.
		if (numOfVisibleQuests == 0) {
			deactivate(); 
		}
		else {
			questIconList.clear();
			List<Quest> orderedQuests = sortVisibleQuests(visibleQuests);
			int i = 0;
			for (Quest quest : orderedQuests) {
				// Only the last icon gets an extra 5-pixel bottom pad.
				if (i == numOfVisibleQuests - 1) {
					questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(15).padBottom(5).left().padLeft(-111);
				}
				else {
					questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(15).left().padLeft(-111);
				}
				i++;
			}	
		
			if (numOfVisibleQuests > 0) {
				activate();			
			}
			else {
				deactivate();
			}
		}
	}

	/**
	 * Special quests are inserted at index 0 and counted in questIndex, unseen quests are inserted
	 * right after the specials, and seen quests are appended. For input [seen A, unseen U1,
	 * special S, unseen U2] the list grows [A], [U1, A], [S, U1, A], [S, U2, U1, A], so specials
	 * and unseen quests each end up in reverse input order.
	 */
	private List<Quest> sortVisibleQuests(List<Quest> visibleQuests) {
		List<Quest> orderedQuests = new ArrayList<Quest>();
		int questIndex = 0;
		for (Quest quest : visibleQuests) {
			if (quest.isSpecialQuest()) {
				orderedQuests.add(0, quest);
				questIndex++;
			}
			else if (!quest.isSeen()) {
				orderedQuests.add(questIndex, quest);
			}
			else {
				orderedQuests.add(quest);			
			}
		}
		
		
		return orderedQuests;
	}

	@Override
	public boolean activate() {
		// Three icons fit in the viewport, so scrolling is offered only from four quests up.
		if (numOfVisibleQuests > 3) {
			showScrollButtons(true);
		}
		else {
			showScrollButtons(false);
		}
		
		return super.activate();
	}

	public void restartAnimation() {
		for (Cell cell : questIconList.getAllCells()) {
			Container container = (Container)cell.getWidget();
			if (container.getActors() != null && container.getActors().size() > 0) {
				QuestIcon questIcon = (QuestIcon)container.getActors().get(0);
				questIcon.restartArrowAnimation();
			}
		}
	}

	private void showScrollButtons(boolean activate) {
		Button upButton = (Button)getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).getWidget();
		// Visibility and touchability are switched together so hidden buttons also stop taking
		// input.
		upButton.visible = activate;
		upButton.touchable = activate;
		
		Button downButton = (Button)getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).getWidget();
		downButton.visible = activate;
		downButton.touchable = activate;
	}
}
