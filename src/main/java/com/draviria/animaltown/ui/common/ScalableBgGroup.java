package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A background scaled by (scaleX, scaleY) with a Container of the scaled size over it for content.
 */
public class ScalableBgGroup extends Group {
    private final Container container;

    public ScalableBgGroup(UiAsset background, WidgetId widgetId, float scaleX, float scaleY) {
        super(widgetId.getName());
        TextureAssetImage image = new TextureAssetImage(background);
        image.scaleX = scaleX;
        image.scaleY = scaleY;
        width = image.width * scaleX;
        height = image.height * scaleY;
        addActor(image);
        container = new Container((int) width, (int) height);
        addActor(container);
    }

    public Container getContainer() {
        return container;
    }
}
