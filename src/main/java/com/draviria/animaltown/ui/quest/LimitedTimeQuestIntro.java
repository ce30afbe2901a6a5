/*
 * Shows the introduction for a limited-time quest: a popup whose title, description text and
 * announcer image come from a PopupDefinition fetched by the quest id. Its body stacks a "quest
 * ends in" label, a timer icon with a countdown to the quest's userEndTime, the wrapped
 * description and an OKAY button. All clicks in that container come back to click. Both OKAY and
 * the close button stash the popup and ask the quest's UI to show its regular intro popup, so this
 * popup comes first in that sequence. The timer callbacks are empty, so reaching the end time
 * changes nothing here.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class LimitedTimeQuestIntro extends PopUp implements IClickListener,TimerListenter{

	private PopupDefinition myDef;
	Skin skin;
	private TextureAsset questTaskAnnouncer;
	Image announcerImage    = null;
	Quest quest;
	VerticalContainer descriptionContainer;
	HorizontalButtonViewNew mainButton;
	public LimitedTimeQuestIntro(Quest quest) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.LIMITED_TIME_QUEST_INTRO_POPUP);
		this.quest = quest;
		skin = KiwiGame.getSkin();
		initializeLayout();	
	}
	
	protected void initializeLayout() {
		// The definition must be loaded first, because the title here, the description label and
		// the announcer path all read from myDef.
		myDef = AssetHelper.getInstance(PopupDefinition.class, quest.id);
		initTitleAndCloseButton(myDef.title,(int)height-68, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_TASK_LIST_TITLE);
		this.getCell(WidgetId.CLOSE_BUTTON).padTop(11).padRight(20);
		// Creates descriptionContainer, so its position can only be set after this call.
		initializeDescription();
		descriptionContainer.x = 180;
		descriptionContainer.y = 30;
		addActor(descriptionContainer);
		addAnnouncerImage();
	}

	private void initializeDescription() {
		descriptionContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
		Label questEndsInLabel = new Label(UiText.LTQ_INTRO_QUEST_ENDS_IN.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		questEndsInLabel.setAlignment(1, 1);
		descriptionContainer.add(questEndsInLabel).padTop(30);
		// Called between the two labels so the timer row sits between the "ends in" text and the
		// description.
		addTimer();
		Label descLabel = new Label(myDef.description,KiwiGame.getSkin().getStyle(LabelStyleName.RATE_APP_POPUP_DESC));
		descLabel.setAlignment(1, 1);
		descLabel.setWrap(true);
		// Fixing both widths at 450 makes the wrapped text break at a stable width.
		descriptionContainer.add(descLabel).maxWidth(450).minWidth(450);
		
		// Ok button at the bottom.
		TextButton.TextButtonStyle okButtonStyle = skin.getStyle(Config.SKIN_POPUP_SELL_BUTTON, TextButton.TextButtonStyle.class);
		// expand().bottom() pushes the button to the bottom of the container, below the
		// description.
		Cell<Button> okButtonCell = descriptionContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON, "OKAY", okButtonStyle).expand().bottom().padBottom(15);
		TextButton okButton = (TextButton) okButtonCell.getWidget();
		// Pads the first cell of the text button's own table, which lifts its label within the
		// button.
		okButton.getCells().get(0).padBottom(8);
		// Routes the container's widget clicks to click below.
		descriptionContainer.setListener(this);
	}
	
	private void addTimer() {
		Container timer = new Container(200, 200);
		TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
		timer.add(timerIcon);
		// Counts down to the quest's special time stored under "userEndTime" and reports to this
		// popup through the timer listener methods.
		TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED), quest.getSpecialTime("userEndTime"), this);
		timer.add(counter).padLeft(5);
		descriptionContainer.add(timer).padBottom(10);
	}
	
	private void addAnnouncerImage() {
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
		announcerImage.x = -30;
		announcerImage.y = -103;
		addActor(announcerImage);
	}
	
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case CLOSE_BUTTON:
		case LIMITED_TIME_QUEST_INTRO_OKAY_BUTTON:
			// Any other id is ignored.
			stash(false);
			// stash(false) runs first, then the quest's UI moves on to its intro popup.
			quest.getQuestUI().showQuestIntroPopup();
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.QUEST_TASKS_BG_SUB.getAsset());
	}

	public TextureAsset getQuestTaskAnnouncer() {
		if(questTaskAnnouncer == null){
			// The definition's image name is appended as is, with no extension added, unlike the
			// pig fallback path. The asset is built once and cached.
			String imagePath        = Config.ASSET_FOLDER_QUEST_TASKS + myDef.announcerImage;
			String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "pig" +".png";
			questTaskAnnouncer = TextureAsset.get(imagePath, defaultImagePath, 0,0,256,512,false);
		}
		return questTaskAnnouncer;
	}

	/**
	 * Timer ticks and expiry are both ignored here.
	 */
	@Override
	public void notifyTimerUpdate() {
	}

	@Override
	public void endTimer() {
	}
}
