/*
 * Recipe tab for the crafting popup: it wraps a collectable or resource product for display and,
 * when clicked, asks its owning CraftPopup to show this recipe's required items.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class CraftTabFriendContainer extends TabFriendContainer 
{
	private Craftitem craftitem;
	private CraftPopup craftpopup;

	public CraftTabFriendContainer(FriendContainer.ContainerStyle style, Collectable product, Craftitem craftitem, WidgetId widgetId, CraftPopup craftpopup) 
	{
		super(style, product, widgetId, false);
		this.craftitem = craftitem;
		this.craftpopup = craftpopup;
	}
	
	public CraftTabFriendContainer(FriendContainer.ContainerStyle style, DbResource.Resource product, Craftitem craftitem, WidgetId widgetId, CraftPopup craftpopup) 
	{
		super(style, product, widgetId, false);
		this.craftitem = craftitem;
		this.craftpopup = craftpopup;
	}
	
	public Craftitem getCraftitem() {
		return craftitem;
	}

	@Override
	public void click(Actor actor, float x, float y) {
		super.click(actor, x, y);
		// Runs after the base click, so the popup's panel and buttons are rebuilt for this tab's
		// recipe.
		craftpopup.initCraftItemRequiredItems(craftitem);
	}
}
