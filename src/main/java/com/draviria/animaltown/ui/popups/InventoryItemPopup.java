/*
 * Confirmation popup asking whether to move an item placed on the game stage into the inventory.
 * The constructor builds the layout from the asset of moveActor and registers itself as its own
 * click listener. When no slot is free and getInventoryUserAssetList returns null for the asset,
 * the move button opens a gold purchase popup for another slot. Otherwise it applies the resource
 * changes, syncs them to the server, and moves the user asset into the inventory.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.backend.ServerAction;

import java.util.Map;

public class InventoryItemPopup extends PopUp implements IClickListener {

    Label descLabel;
    Label nameLabel;
    Label titleLabel;
    DraggableActor moveActor;
    Skin skin;


    public InventoryItemPopup(DraggableActor actor, Skin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.MOVE_ITEM_POPUP);
        moveActor = actor;
        this.skin = skin;
    	initializePopup();
		setListener(this);
    }
    


	

    protected void initializePopup(){

        initTitleAndCloseButton(UiText.MOVE_POPUP_TITLE.getText(), 318, (int)width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.SELL_ITEM_TITLE);
        // Looks up the close button's cell by name to pad it into the corner of the title row.
        getCell(WidgetId.CLOSE_BUTTON.getName()).padRight(18).padTop(11);
        VerticalContainer verticalContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        verticalContainer.x = (width-verticalContainer.width)/2;
        verticalContainer.y = 82;

        this.addActor(verticalContainer);

        Table nameTable = new Table();


        // Builds the uppercase asset name with a separate "?" label. If any exception occurs, it
        // falls back to a "{Name}?" label so the popup still opens.
        try {
            descLabel = new Label("Do you want to move", skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label(moveActor.userAsset.getAsset().name.toUpperCase(), skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
            Label questionMark = new Label("?",skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(),  Label.LabelStyle.class));



            nameTable.add(nameLabel);

            nameTable.add(questionMark).padLeft(5).padTop(4);

        }catch (Exception e) {
            descLabel = new Label("Do you want to move" , skin.getStyle(LabelStyleName.SELL_ITEM_DESC.getName(), Label.LabelStyle.class));
            nameLabel = new Label("{Name}?" , skin.getStyle(LabelStyleName.SELL_ITEM_NAME.getName(), Label.LabelStyle.class));
            nameTable.add(nameLabel);
        }

    verticalContainer.add(descLabel).top().center().expandX();
    verticalContainer.add(nameTable).padTop(-8).center().expandX();

        Container imageContainer = new Container(UiAsset.MOVE_ITEM_ITEMBG);

        Image itemImage = new TextureAssetImage(moveActor.userAsset.getAsset().getMarketTextureAsset());

        itemImage.scaleY = 0.8f;
        itemImage.scaleX = 0.8f;
        itemImage.x = 12;
        itemImage.y = 10;
        imageContainer.addActor(itemImage);
        verticalContainer.add(imageContainer).bottom().padBottom(7).center().expandX();
        Cell<TextButton> moveButtonCell = addTextButton(UiAsset.BUTTON_LARGE,UiAsset.BUTTON_LARGE_H, WidgetId.MOVE_MAIN_BUTTON,
                UiText.MOVE_ITEM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.ABANDON_TASK_POPUP_BUTTON)).expand().bottom().padBottom(24);
        // The button's first cell holds its text label, which is centred and lifted by 5.
        Cell labelCell = moveButtonCell.getWidget().getCells().get(0);
        labelCell.center().expandX().padBottom(5);
    }


    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case MOVE_MAIN_BUTTON:

                // Free slots are the owned "inventorycollectable" count minus
                // InventoryCombinedPopup.occupiedSlotCount. For example, with 5 owned and 5
                // occupied the result is 0, so the purchase popup opens, but only if
                // getInventoryUserAssetList returns null for this asset; otherwise the move goes
                // ahead.
                if((User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0)
                            &&  UserAsset.getInventoryUserAssetList(moveActor.userAsset.getAsset()) == null  ){
                    InventoryBuyPopup.show(DbResource.Resource.GOLD, JamPopup.JamPopupSource.INVENTORY_BUY_SLOT, UiText.INVENTORY_BUY_POPUP_TITLE, "slot_refill_new", null);
                }else{

                    // A decoration removes its happiness count from the player's happiness, and a
                    // countable house lowers User.houseCount by one.
                    Map<DbResource.Resource, Integer> resourcesDiffernce = User.getNewResourceDifferenceMap();
                    if(moveActor.userAsset.getAsset().getAssetCategory().id.equals(Config.DECORATIONS_CATEGORY_ID)){
                        resourcesDiffernce.put(DbResource.Resource.HAPPINESS, -moveActor.userAsset.getHappinessCount());
                    }

                    if(moveActor.userAsset.getAsset().isCountableHouse()){
                        User.houseCount--;
                    }

                    // Set before syncMoveActor and addUserAssetToInventory run, so both see the
                    // asset flagged as an inventory item.
                    moveActor.userAsset.isInventoryItem = true;

                    // The server sync receives the same difference map that is then applied
                    // locally.
                    syncMoveActor(resourcesDiffernce);

                    User.updateResourceCount(resourcesDiffernce);

                    moveActor.userAsset.addUserAssetToInventory();
                    // The actor leaves the stage and the user asset is removed from its placement
                    // before the popup is stashed with false; the close button stashes with true
                    // instead.
                    KiwiGame.gameStage.removeActor(moveActor);

                    moveActor.userAsset.remove();

                    stash(false);

                }

                break;
            case CLOSE_BUTTON:
                    stash(true);
                break;
            default:
                break;

        }
    }

    /**
     * Sends an INVENTORY action carrying the actor and the resource changes.
     */
    private void syncMoveActor(Map<DbResource.Resource, Integer> resourcesDifference) {
        ServerApi.takeAction(ServerAction.INVENTORY, moveActor, resourcesDifference, true);
    }



    /**
     * This popup needs no textures beyond those its base class loads.
     */
    @Override
	protected void pushRequiredTextureAssets() {
	}

   

}
