/*
 * Tile showing a special collectable: an image on a background, the name, a quantity/max box and a
 * wrapped description. The constructor only stores the data. The widgets are built on the first
 * lazyInitialize call, which the itemBg null check turns into a one-time step.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class InventoryCollectableItem extends VerticalContainer implements LazyLoader {
    private Container itemBg = null;
    private GameAssetManager.TextureAsset specialItem;
    private int quantity;
    private Collectable collectable;

    public InventoryCollectableItem(Collectable _collectable, GameAssetManager.TextureAsset _specialItem, int _quantity) {
        // The widget id suffix is read from the collectable's name, so _collectable must not be
        // null.
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.COLLECTABLE_ITEM.setSuffix(_collectable.name));
        this.specialItem = _specialItem;
        this.quantity = _quantity;
        collectable = _collectable;
    }

    @Override
    public void lazyInitialize() {
        if( itemBg == null ){
            itemBg = new Container(UiAsset.SPECIAL_ITEM_BG);
            // The background and image use fixed pixel offsets inside the tile rather than table
            // layout.
            itemBg.x = 14;
            itemBg.y = 94;
            addActor(itemBg);
            TextureAssetImage img = new TextureAssetImage(specialItem);
            img.x = -5;
            img.y = -90;
            itemBg.addActor(img);
            specialItem.isLoaded();
            unSetRequiredImage(img);
            addLabel(collectable.name.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class)).top().padTop(2).padLeft(10);
            // Shows the held count against the maximum. For example, a quantity of 3 with a
            // maxCount of 10 reads "3/10".
            Cell<Table> textCell = addTextImage(UiAsset.AMOUNT_DISPLAY_BOX, quantity + "/" + collectable.maxCount, KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_COUNT.getName(), Label.LabelStyle.class)).align(16).padRight(6).padTop(147);
            Label desc =  new Label(collectable.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_14_CUSTOM_BROWN));
            desc.setWrap(true);
            desc.setAlignment(8);
            // The description's minimum width is the tile width less 35, so wrapping stays inside
            // the tile.
            add(desc).minWidth(UiAsset.SHOP_ITEM_TILE.getWidth()-35).top().padLeft(15).padTop(-1);
            // Moves the first cell of the amount box up 3 pixels.
            textCell.getWidget().getCells().get(0).padTop(-3);
        }
    }
}
