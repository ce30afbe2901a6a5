/*
 * Shows the quest-completed popup: a flare, the announcer image beside the quest name and
 * completion text, and a tile of rewards in a horizontally scrollable row. Regular rewards get an
 * icon looked up from their resource name, while special rewards get an empty inventory slot
 * image; both show "+quantity" beneath. A share button is added only when no guided tasks are
 * pending and the next quest is not guided. That is the same test that decides whether
 * activateNextQuest starts the game's guided tasks. Each click, whatever its id, ends in
 * activateNextQuest, and a successful Facebook publish marks the popup to be stashed.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;

@SuppressWarnings("deprecation")
public class QuestComplete extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener{

	CustomSkin skin;
	LabelStyle descriptionLabelStyle;
	LabelStyle integerLabelStyle;
	Quest quest;
	private Container announcerImageAndTextContainer;
	private TextureAssetImage announcerImage;
	
	public QuestComplete(Quest quest){
		// The widget id gets the quest id as a suffix, giving each quest's popup its own id.
		super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
		this.quest = quest;
		skin = KiwiGame.getSkin();
		initializePopup();
	}

	/**
	 * The order sets the stacking: the flare is added first, so it is drawn behind the announcer,
	 * the text and the reward tile.
	 */
	private void initializePopup() {
		descriptionLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), LabelStyle.class);
		integerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), LabelStyle.class);
		
		addFlare();
		addAnnouncerImageAndText();
		addRewardsTile();
		
		initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), 363, (int)width - 8,  UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);
		
		// Returns early so the share button is left out while guided tasks are pending or the next
		// quest is guided.
		if(GuidedTaskGroup.hasPendingTasks() || quest.isNextQuestGuided()) return;
		
		UiUtility.addShareButton(this).padBottom(20);
	}

	private void addFlare() {
		Image image = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
		// Centres the flare horizontally, then shifts it 55 pixels right.
		image.x = (width - image.width)/2 + 55;
		image.y = -10;
		addActor(image);
	}
	
	/**
	 * Positions are reset on each layout pass and set before super.layout, so the container's
	 * layout uses the new width and height.
	 */
	@Override
	public void layout() {
		announcerImage.x = -8;
		announcerImage.y = 25; 
		
		announcerImageAndTextContainer.width = width;
		// Height follows the drawn size of the scaled image; for example, a 500-pixel image at
		// scale 0.8 gives 400.
		announcerImageAndTextContainer.height = announcerImage.height * announcerImage.scaleY;
		announcerImageAndTextContainer.y = 190;
		super.layout();
	}
	
	private void addAnnouncerImageAndText() {
		announcerImageAndTextContainer = new Container();
		
		announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
		// The announcer is drawn at 80 percent size, and layout reads this scale back for the
		// container height.
		float scale = 0.8f;
		announcerImage.scaleX = announcerImage.scaleY = scale;
		announcerImageAndTextContainer.addActor(announcerImage);
		
		VerticalContainer textContainer = new VerticalContainer();
		LabelStyle titleStyle = skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN);
		Label titleLabel = new Label(quest.name.toUpperCase(), titleStyle);
		titleLabel.setWrap(true);
		titleLabel.setAlignment(2, 1);
		textContainer.add(titleLabel);
		
		LabelStyle descStyle = skin.getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
		Label descLabel = new Label(quest.questCompleteText, descStyle);
		descLabel.setWrap(true);
		descLabel.setAlignment(2, 1);
		// Negative top padding pulls the description up against the title, and minWidth keeps the
		// wrapped text at least 375 wide.
		textContainer.add(descLabel).expand().top().padTop(-10).minWidth(375);
		// Left padding of 100 keeps the text clear of the announcer image at the container's left.
		announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(100).padTop(25);
		
		addActor(announcerImageAndTextContainer);
	}

	private TextureAsset getQuestCompleteAnnouncer() {
		// Unlike the quest task path, this one inserts a slash between the folder and the file
		// name. The bear cub image path is passed as the fallback.
		String imagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" + quest.getQuestOutroAnnouncer() +".png";
		String defaultImagePath = Config.ASSET_FOLDER_QUEST_COMPLETE + "/" +"bearcub" +".png";
		return TextureAsset.get(imagePath, defaultImagePath, false);
	}

	private void addRewardsTile() {
		Container rewardsTile = new Container(UiAsset.QUEST_COMPLETE_TILE);
		Label msg = new Label(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
		msg.setWrap(true);
		msg.setAlignment(1, 1);
		rewardsTile.add(msg).top().padTop(27).padLeft(40).prefWidth(130);

		// Counts regular and special rewards together to size the scroll pane.
		int rewardCount = 0;
		Table itemsTable = new Table();
		VerticalContainer rewardItem;
		for(QuestReward reward : quest.getRewards()){
			rewardItem = new VerticalContainer();
			
			Container base = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
			// The icon path is the quest complete icon folder plus the resource's absolute name
			// and "_xlarge.png", with the default reward icon passed as the fallback.
			String imagePath = Config.QUEST_COMPLETE_ICON_FOLDER + reward.getResource().getAbsoluteName() + "_xlarge" + ".png";
			TextureAsset asset = TextureAsset.get(imagePath, Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, 128, 128, false);
			// Each reward icon is registered as a required asset, in addition to those pushed in
			// pushRequiredTextureAssets.
			setRequiredAsset(asset);
			Image image = new TextureAssetImage(asset);
			// Centres the icon in its background using its scaled size.
			image.x = (base.width - image.width * image.scaleX)/2;
			image.y = (base.height - image.height * image.scaleY)/2;
			base.addActor(image);
			rewardItem.add(base);

			Label rewardQuantity = new Label("+" + reward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
			rewardItem.add(rewardQuantity).padTop(-8);
			itemsTable.add(rewardItem).padRight(7);
			rewardCount++;
		}
		
		// Special rewards use the empty-slot image rather than an icon of their own.
		for(QuestSpecialReward specialReward : quest.getSpecialRewards()){
			rewardItem = new VerticalContainer();
			
			Container base = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
			setRequiredAsset(UiAsset.INVENTORY_EMPTY_SLOT.getAsset());
			Image image = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
			image.x = (base.width - image.width * image.scaleX)/2;
			image.y = (base.height - image.height * image.scaleY)/2;
			base.addActor(image);
			rewardItem.add(base);

			Label rewardQuantity = new Label("+" + specialReward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
			rewardItem.add(rewardQuantity).padTop(-8);
			itemsTable.add(rewardItem).padRight(7);
			rewardCount++;
		}
		
		FlickScrollPane scrollPane = new FlickScrollPane(itemsTable); 
		// From three rewards up, the pane is capped at three and a half tile widths plus 10, so a
		// half-visible tile hints that the row scrolls; with a tile width of 100, five rewards
		// give 360. Below three it shrinks to the rewards plus half a tile, so two give 250 and
		// none gives 50.
		if(rewardCount >= 3){
			rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2 + 10).padTop(20).padLeft(30);
		}else{
			rewardsTile.add(scrollPane).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * rewardCount + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth()/2).padTop(20).padLeft(30);
		}
		// Centres the tile using the width it has at this point.
		rewardsTile.x = (width - rewardsTile.width)/2;
		rewardsTile.y = 70;
		addActor(rewardsTile);
	}
	
	/**
	 * Close stashes the popup. Share publishes a placeholder message naming the quest to Facebook
	 * and leaves the popup open until onSuccess.
	 */
	@Override
	public void click(WidgetId widgetId) {
		switch(widgetId){
		case CLOSE_BUTTON:
			stash(true);
			break;
			
		case SOCIAL_SHARE_BUTTON:
			PublishData data = new PublishData();
			data.messsage = new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_QUEST_COMPLETE, quest.name).toString();
			SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
		break;
		
		}
		// Runs after every click, including ids the switch does not handle, and after a share as
		// well as a close.
		activateNextQuest();
	}
	
	private void activateNextQuest(){
		// Starts the game's guided tasks only under the same condition that showed the share
		// button. The dependent quest is activated in either case.
		if(!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided()){
			GuidedTaskGroup.activateGame();
		}
		quest.activateDependentQuest();
	}
	
	/**
	 * Both focus overrides do nothing.
	 */
	@Override
	public void unfocus() {
	}
	
	@Override
	public void focus() {
	}

	/**
	 * Textures the popup always needs; reward icons are added separately while the tile is built.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(
				UiAsset.QUEST_COMPLETE_FLARE.getAsset(), 
				UiAsset.QUEST_COMPLETE_TILE.getAsset(),
				UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset()
				);
	}

	/**
	 * A successful publish marks the popup for stashing rather than stashing it at once.
	 */
	@Override
	public void onSuccess(Boolean responseObj) {
		markToStash();		
	}

	/**
	 * On failure nothing happens and the popup stays open.
	 */
	@Override
	public void onError() {		
	}
}
