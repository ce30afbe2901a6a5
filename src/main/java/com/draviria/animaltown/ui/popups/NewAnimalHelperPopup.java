/*
 * Announces a new animal helper in a medium popup with a title row and a small close button above
 * a brown window. The window holds a rotating image, the helper's picture loaded by its id from
 * the quest-task asset folder, and the helper's name in upper case. Only the close button does
 * anything, stashing the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

public class NewAnimalHelperPopup extends PopUp implements IClickListener{

	public NewAnimalHelperPopup(Helper helper ) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.NEW_ANIMAL_HELPER_POPUP);
		// The title row sits 87 pixels below the popup's top and spans its full width.
		initTitleAndCloseButton(UiText.NEW_ANIMAL_HELPER_ANNOUNCEMENT.getText(), (int)height-87, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.NEW_ANIMAL_HELPER_POPUP_TITLE);
		getCell(WidgetId.CLOSE_BUTTON).padTop(10).padRight(18);
		initAnnouncementWindow(helper);
	}
	private void initAnnouncementWindow(Helper helper){
		Container announcementContainer=new Container(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_3);
		add(announcementContainer).expand().center().bottom().padBottom(20);
		// Added first so that it draws behind the helper image, centred 10 pixels left of the
		// window's middle.
		PopUp.addRotatingImage(announcementContainer,.75F, announcementContainer.width/2-10, announcementContainer.height/2);

		String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + helper.id + ".png";
		// Loads a 256 by 512 region from the origin of the helper's image.
		GameAssetManager.TextureAsset helperImageAsset = GameAssetManager.TextureAsset.get(imagePath, Config.HELPER_LOADING_IMAGE_LARGE, 0,0,256,512, false);
		TextureAssetImage helperImage = new TextureAssetImage(helperImageAsset);
		// A scale of 0.64 draws the region at about 164 by 328 pixels.
		helperImage.scaleY = 0.64F;
		helperImage.scaleX = 0.64F;
		helperImage.x = 140;
		helperImage.y = -62;
		announcementContainer.addActor(helperImage);

		Label label=new Label(helper.name.toUpperCase(),KiwiGame.getSkin().getStyle(LabelStyleName.NEW_ANIMAL_HELPER_POPUP_DESC));
		announcementContainer.add(label).bottom().expand().padBottom(7);

	}

	@Override
	public void click(WidgetId widgetId) {
		// Any other widget id is ignored.
		switch(widgetId){
			case CLOSE_BUTTON:
				stash(false);
				break;
		}
	}

	@Override
	public void unfocus() {

	}

	@Override
	public void focus() {

	}
	/**
	 * Needs no preloaded textures.
	 */
	@Override
	protected void pushRequiredTextureAssets() {
	}
}
