package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.assets.UiAsset;

/**
 * A tab of a ContainerGroup. A click selects it (deactivateContainer, the selected look) and
 * resets the group's other tabs (activateContainer, the normal look). A locked tab is left alone.
 */
public class FriendContainer extends Container {
    ContainerGroup group;
    boolean locked = false;
    private final ContainerStyle style;

    public FriendContainer(ContainerStyle style, WidgetId widgetId) {
        super(style.normal, widgetId);
        this.style = style;
    }

    public void activateContainer() {
        setBackground(style.normal);
    }

    public void deactivateContainer() {
        setBackground(style.selected);
    }

    public void fadeContainer() {
        setBackground(style.faded);
    }

    public void setLock(boolean locked) {
        this.locked = locked;
        touchable = !locked;
    }

    @Override
    public void click(Actor actor, float x, float y) {
        if (locked) return;
        if (group != null) group.select(this);
        else deactivateContainer();
        super.click(actor, x, y);
    }

    /** Backgrounds of a tab: normal, faded and selected. */
    public static class ContainerStyle {
        final UiAsset normal, faded, selected;

        public ContainerStyle(UiAsset normal, UiAsset faded, UiAsset selected) {
            this.normal = normal;
            this.faded = faded;
            this.selected = selected;
        }
    }
}
