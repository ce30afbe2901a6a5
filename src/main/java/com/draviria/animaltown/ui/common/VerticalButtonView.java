/*
 * Builds a clickable vertical panel on a background texture, with a bottom row that pairs an icon
 * with an amount label. Clicks go to a listener keyed by the widget id. Both constructors hand the
 * background and id to the parent before adding the row. The first constructor lays the icon and
 * label out in table cells; the second places them by hand inside a group.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

public class VerticalButtonView extends VerticalContainer {
    IClickListener listener;
    Skin skin;
    WidgetId widgetId = null;

    public VerticalButtonView(UiAsset bgTexture, UiAsset imageTexture, String amount, IClickListener clickListener, Skin skin, WidgetId widgetId){
        super(bgTexture, widgetId);
        this.skin = skin;
        this.listener = clickListener;
        this.widgetId = widgetId;
        Label.LabelStyle valueStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        final Container listBottomContainer  = new Container();
        Image image = new TextureAssetImage(imageTexture.getAsset());
        // The negative bottom pad lets the icon hang 4 units below the row, while the label is
        // raised 4 units by its own pad.
        listBottomContainer.add(image).left().padLeft(3).padBottom(-4);

        Label amountLabel = new Label(amount, valueStyle);
        listBottomContainer.add(amountLabel).expand().padBottom(4);

        add(listBottomContainer);
    }
    public VerticalButtonView(UiAsset bgTexture, UiAsset imageTexture, String amount, IClickListener clickListener, Skin skin, WidgetId widgetId, boolean overlap){
        super(bgTexture, widgetId);
        this.skin = skin;
        this.listener = clickListener;
        this.widgetId = widgetId;
        Label.LabelStyle valueStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        final Container listBottomContainer  = new Container();
        Image image = new TextureAssetImage(imageTexture.getAsset());
        Label amountLabel = new Label(amount, valueStyle);
        Group group = new Group();
        // Sizing the group to the image gives its cell the image's size, since a plain group does
        // not measure its children.
        group.width = image.width;
        group.height = image.height;
        // The label starts 10 units right of the image's centre. With an image 40 wide placed at x
        // 10, the label sits at x 30, over the image's right half.
        amountLabel.x = group.width / 2 +10;
        image.x = 10;
        group.addActor(image);
        group.addActor(amountLabel);
        listBottomContainer.add(group).left().padLeft(3).padBottom(-4);
        add(listBottomContainer);
    }
    @Override
    public void click(Actor actor, float x, float y) {
        // The listener runs before the shared sound plays, so the sound still plays after the
        // listener returns normally.
        listener.click(widgetId);
        SoundManager.play(WidgetId.COMMON.getSoundName());
    }

}
