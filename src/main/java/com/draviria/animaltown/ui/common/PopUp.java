package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.CustomSkin;

/**
 * A Container managed by PopupGroup, centred on the UI viewport and listening to its own buttons.
 * activate() shows it on top of the others (registering it if needed), deactivate() hides it but
 * leaves it findable, stash() closes it.
 */
public abstract class PopUp extends Container implements IClickListener {
    public static final String POPUP_TITLE = "popup_title";
    protected CustomSkin skin = KiwiGame.getSkin();
    private boolean stashMarked = false;
    private Label titleLabel;

    public PopUp(UiAsset background, WidgetId widgetId) {
        super(background, widgetId);
        initialize();
    }

    public PopUp(int width, int height, WidgetId widgetId) {
        super(width, height);
        name = widgetId.getName();
        initialize();
    }

    private void initialize() {
        setListener(this);
        x = (Config.UI_VIEWPORT_WIDTH - width) / 2;
        y = (Config.UI_VIEWPORT_HEIGHT - height) / 2;
        pushRequiredTextureAssets();
    }

    protected abstract void pushRequiredTextureAssets();

    /** Title label (named POPUP_TITLE) centred in width at y, and a close button cell. */
    public GameStack initTitleAndCloseButton(String title, int y, int width, UiAsset close, UiAsset closeH, LabelStyleName style) {
        GameStack stack = new GameStack(WidgetId.TITLE_STACK, width, 0);
        titleLabel = new Label(title, skin.getStyle(style), POPUP_TITLE);
        stack.addActor(titleLabel);
        stack.y = y;
        addActor(stack);
        row();
        addImageButton(close, closeH, WidgetId.CLOSE_BUTTON).expandX().top().right();
        row();
        return stack;
    }

    public GameStack initTitleAndCloseButton(String title) {
        return initTitleAndCloseButton(title, (int) height - 60, (int) width, UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
    }

    /** A title row: the title label (cell 0, named POPUP_TITLE) and the close button. */
    public Cell<Container> initTitleAndCloseButton(String title, UiAsset close, UiAsset closeH) {
        Container titleRow = new Container();
        titleRow.setListener(this);
        titleLabel = new Label(title, skin.getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN), POPUP_TITLE);
        titleRow.add(titleLabel).expand().center();
        titleRow.addImageButton(close, closeH, WidgetId.CLOSE_BUTTON).right().padRight(10);
        row();
        Cell<Container> cell = add(titleRow).expandX().fillX().top();
        row();
        return cell;
    }

    public GameStack initTitleDescAndCloseButton(String title, String desc, LabelStyleName titleStyle, LabelStyleName descStyle, int y, int descOffset, int width, UiAsset close, UiAsset closeH) {
        GameStack stack = initTitleAndCloseButton(title, y, width, close, closeH, titleStyle);
        Label descLabel = new Label(desc, skin.getStyle(descStyle));
        descLabel.y = descOffset - descLabel.height;
        stack.addActor(descLabel);
        return stack;
    }

    public void setTitle(String title) {
        if (titleLabel != null) titleLabel.setText(title);
    }

    /** A slowly turning flare centred at (x, y) of the target, behind what is added later. */
    public static void addRotatingImage(Group target, float scale, float x, float y) {
        TextureAssetImage image = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE) {
            @Override
            public void act(float delta) {
                super.act(delta);
                rotation = (rotation + 20 * delta) % 360;
            }
        };
        image.scaleX = image.scaleY = scale;
        image.originX = image.width / 2;
        image.originY = image.height / 2;
        image.x = x - image.originX;
        image.y = y - image.originY;
        target.addActor(image);
    }

    @Override
    public boolean activate() {
        PopupGroup.addPopUp(this);
        return visible;
    }

    @Override
    public void deactivate() {
        PopupGroup.getInstance().hide(this);
    }

    /** Closes the popup; the flag tells a dismissal (true) from a plain close, which act alike. */
    public void stash(boolean dismissed) {
        stashMarked = false;
        PopupGroup.getInstance().remove(this);
    }

    public void stash() {
        stash(false);
    }

    /** Stashes on the next act, for callers off the render thread. */
    public void markToStash() {
        stashMarked = true;
    }

    @Override
    public void act(float delta) {
        if (stashMarked) stash(false);
        super.act(delta);
    }

    public boolean whetherDisplay() {
        return true;
    }

    /** Hook for required-item tiles after a purchase. */
    public void checkAndToggleMainButton() {
    }

    /** The top popup is modal: touches anywhere are its own. */
    @Override
    public boolean touchDown(float x, float y, int pointer) {
        super.touchDown(x, y, pointer);
        return true;
    }

    @Override
    public void click(WidgetId widgetId) {
        if (widgetId == WidgetId.CLOSE_BUTTON) stash(true);
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }
}
