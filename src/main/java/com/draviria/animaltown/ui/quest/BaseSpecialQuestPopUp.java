/*
 * Builds a quest popup whose large button shows a gold completion cost. The cost is read from the
 * quest's specialGoldCost string and chosen by the prefix of the popup's name. The constructor
 * runs three steps in a fixed order: it parses the costs, lays out the task container, announcer
 * image and title, then fills the body, which ends with the cost button. Subclasses add their own
 * widgets through initializeContent, which runs inside the body step before the button is
 * appended.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class BaseSpecialQuestPopUp extends PopUp{
	
	public static String U_SEPERATOR 	= "_";
	public static String DS_SEPERATOR 	= "//";
	
	enum QuestType {
		LIMITED,EXPIRED;
		public String getName() { return Utility.toLowerCase(name()); }
	}

	private TextureAsset questTaskAnnouncer;
	private Image announcerImage                   = null;
	protected Quest backedQuest;
	protected VerticalContainer questTaskContainer;
	/**
	 * Default cost shown when no entry in specialGoldCost matches the name prefix.
	 */
	protected int completionCost 				   = 2;
	/**
	 * Maps each key parsed from specialGoldCost to its cost; filled once during construction.
	 */
	private Map<String,Integer> specialCost = new HashMap<String,Integer>();
	
	public BaseSpecialQuestPopUp(Quest quest,String titleNameKey,WidgetId widgetId,String buttonText,WidgetId buttonWidgetId) {
		super(UiAsset.BACKGROUND_LARGE,widgetId);
		backedQuest = quest;
		// Costs must be parsed before initializeBody, since the button label is built from
		// completionCost.
		initializeCostValues();
		// Must run before initializeBody, which adds the button to the container created here.
		initializeLayout(titleNameKey);
		initializeBody(buttonText,buttonWidgetId);
	}
	
	private void initializeCostValues() {
		String valueString[];
		String costs[];
		// A string with several entries is split into pieces, and each piece holding the key-value
		// separator is split into a key and a value. A single entry is handled by the else branch.
		// A non-numeric value makes Integer.parseInt throw, which aborts construction.
		if(backedQuest.specialGoldCost.contains(Config.P_SEPERATOR)) {
			costs = backedQuest.specialGoldCost.split(Config.P_DELIMITER);
			for(String eachCost:costs) {
				if(eachCost.contains(Config.C_SEPERATOR)) {
					valueString = eachCost.split(Config.C_SEPERATOR);
					specialCost.put(valueString[0], Integer.parseInt(valueString[1]));
				}
			}
		}else if(backedQuest.specialGoldCost.contains(Config.C_SEPERATOR)) {
			valueString = backedQuest.specialGoldCost.split(Config.C_SEPERATOR);
			specialCost.put(valueString[0], Integer.parseInt(valueString[1]));
		}
		// The key looked up is the part of the inherited name before the first underscore, so a
		// name "limited_xyz" looks up "limited". With no match the default of 2 stays.
		if(specialCost.containsKey(name.split(U_SEPERATOR)[0])) {
			completionCost = specialCost.get(name.split(U_SEPERATOR)[0]);
		}
		
	}

	private void initializeBody(String buttonText, WidgetId widgetId) {
		// Subclass widgets are added here, so they sit above the button in the vertical container.
		// Because this runs from the superclass constructor, an override sees subclass fields
		// before their initializers have run.
		initializeContent();
		HorizontalButtonViewNew mainButton;
		mainButton  = new HorizontalButtonViewNew(UiAsset.BUTTON_XLARGE,UiAsset.BUTTON_XLARGE_H, widgetId, ""+completionCost, buttonText, this, 0);
		questTaskContainer.add(mainButton).bottom().padBottom(12).expand();
	}

	/**
	 * Hook for subclasses; empty here.
	 */
	protected void initializeContent() {}

	private void initializeLayout(String titleNameKey) {
		questTaskContainer = new VerticalContainer(UiAsset.QUEST_TASKS_BG_SUB);
		questTaskContainer.x = 180;
		questTaskContainer.y = 26;
		addActor(questTaskContainer);
		addAnnouncerImage();
		initTitleAndCloseButton(titleNameKey,(int)height-65, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
		this.getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
	}
	
	private void addAnnouncerImage(){
		announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
		announcerImage.x = -30;
		announcerImage.y = -103;
		addActor(announcerImage);
	}
	
	/**
	 * Builds the asset once and caches it. The path comes from the quest's outro announcer name,
	 * and a bear image path is passed as the fallback.
	 */
	private TextureAsset getQuestTaskAnnouncer() {
		if(questTaskAnnouncer == null) {
			String imagePath        = Config.ASSET_FOLDER_QUEST_TASKS + backedQuest.getQuestOutroAnnouncer() +".png";
			String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "bear" +".png";
			questTaskAnnouncer = TextureAsset.get(imagePath, defaultImagePath,0,0,256,512,false);
		}
		return questTaskAnnouncer;
	}
	
	@Override
	protected void pushRequiredTextureAssets() {}
}
