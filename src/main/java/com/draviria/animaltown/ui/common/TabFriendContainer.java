/*
 * Market tab built from a collectable or a resource, holding three icon textures and an optional
 * name label. activateContainer, deactivateContainer and fadeContainer each call the parent first,
 * then swap the icon and label style and reposition the icon. Both constructors end with
 * activateContainer, so a new tab starts in that look, and a click tells the market this tab's id
 * before normal handling.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.util.Utility;

public class TabFriendContainer extends FriendContainer {

	/**
	 * Activation shows icon_d, deactivation shows icon and fading shows icon_h; the collectable
	 * constructor loads the same texture into all three.
	 */
	GameAssetManager.TextureAsset icon;
	GameAssetManager.TextureAsset icon_d;
	GameAssetManager.TextureAsset icon_h;
	TextureAssetImage activeIcon;
	Cell<TextureAssetImage> iconCell;
	WidgetId widgetId;
	/**
	 * Stays null when built without text, which switches the icon to horizontal centring.
	 */
	Cell<Label> text = null;
	public TabFriendContainer(ContainerStyle style, Collectable collectableResource, WidgetId id, boolean showText) {
		super(style, id);
		this.widgetId = id;
		icon = collectableResource.getDooberTextureAsset();
		icon_d = collectableResource.getDooberTextureAsset();
		icon_h = collectableResource.getDooberTextureAsset();
		activeIcon = new TextureAssetImage(icon_d);
		addActor(activeIcon);
		if(showText){
			text = add(new Label(Utility.toUpperCase(collectableResource.name),KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		}
		activateContainer();
	}

    public TabFriendContainer(ContainerStyle style, DbResource.Resource resource, WidgetId id, boolean showText) {
		super(style, id);
        this.widgetId = id;
        // Icons and label come from the location resource the given resource maps to, not from the
        // resource itself.
        DbResource.Resource baseResource = resource.getLocationResource();
		icon = baseResource.getMarketTabAsset(UiAsset.UiAssetType.ACTIVATED);
		icon_d = baseResource.getMarketTabAsset(UiAsset.UiAssetType.DEACTIVATED);
		icon_h = baseResource.getMarketTabAsset(UiAsset.UiAssetType.HIGHLIGHTED);
		activeIcon = new TextureAssetImage(icon_d);
		addActor(activeIcon);
		if(showText){
			text = add(new Label(Utility.toUpperCase(baseResource.getCamelName()),KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D))).padBottom(7).left().padLeft(65).expand();
		}
		activateContainer();
	}

	public void setIconImage(GameAssetManager.TextureAsset tempIcon){
		activeIcon.setAsset(tempIcon);
	}

	@Override
	public void activateContainer() {
		super.activateContainer();
		setIconImage(icon_d);
		activeIcon.x = 5;
		// Centres a 64-pixel icon vertically with a small offset: a 100-pixel tab gives (100 - 64)
		// / 2 + 2 = 20.
		activeIcon.y = (height - 64)/2f + 2;
		if(text!=null){
			// Label padding of 65 here and 72 when deactivated keeps the label clear of the icon,
			// which likewise shifts right from 5 to 12.
			text.padLeft(65);
			text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB_D));
		}else{
			activeIcon.x = (width - 64)/2f;
		}
	}

	@Override
	public void deactivateContainer() {
		super.deactivateContainer();
		setIconImage(icon);
		activeIcon.x = 12;
		activeIcon.y = (height - 64)/2f + 4;
		if(text!=null){
			text.padLeft(72);
			text.getWidget().setStyle(KiwiGame.getSkin().getStyle(LabelStyleName.SHOP_RESOURCE_TAB));
		}else{
			activeIcon.x = (width - 64)/2f;
		}
	}

	@Override
	public void fadeContainer() {
		super.fadeContainer();
		setIconImage(icon_h);
	}

	@Override
	public void click(Actor actor, float x, float y) {
		// The market reacts to this id before the parent's click handling runs.
		KiwiGame.uiStage.market.click(widgetId);
		super.click(actor, x, y);
	}
}
