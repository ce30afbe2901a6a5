/*
 * Extends a scene2d Table with helpers that add buttons, labels and images, record the textures
 * each needs, and route clicks by WidgetId. Every added button gets this container as its click
 * listener. click(Actor, x, y) receives the button, plays the sound of the id parsed from its name
 * and passes the id to the listener. A tap listener, when set, receives clicks on the container
 * itself instead. Drawing waits until isDrawable finds every required texture and image loaded.
 * Fixed sizes from a size constructor or background act as a floor for the preferred size the
 * table computes.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The table most of the UI is made of. Its buttons are named after their WidgetId; a click on one
 * plays that id's sound and tells the listener the id, rebuilt from the button's name so its
 * suffix is right. With a tap listener (or when a subclass overrides click(Actor, x, y)) the whole
 * container is tappable and reports its own id. It draws only once its required textures are
 * loaded; asking keeps them loaded.
 */
public class Container extends Table implements ClickListener {
    /**
     * Starts from the global debug setting; static, so it is shared by every container.
     */
    protected static boolean debug = Config.DEBUG;
    private IClickListener listener;
    private IClickListener tapListener;
    private UiAsset background;
    /**
     * Floors for the preferred size; zero unless set by the size constructor or a background.
     */
    private float fixedWidth, fixedHeight;
    private boolean hidden;
    /**
     * Sets, so adding a texture twice is harmless and one unset removes it.
     */
    private final Set<TextureAsset> requiredAssets = new HashSet<TextureAsset>();
    private final Set<TextureAssetImage> requiredImages = new HashSet<TextureAssetImage>();

    public Container() {
        try {
            // getMethod resolves the public click(Actor, float, float) for the runtime class. If a
            // subclass overrides it, as CompositeButton does, the container registers for taps on
            // its whole area.
            if (getClass().getMethod("click", Actor.class, float.class, float.class).getDeclaringClass() != Container.class)
                setClickListener(this);
        } catch (NoSuchMethodException e) {
            // click is declared public here and inherited by every subclass, so this only
            // satisfies the checked exception.
            throw new IllegalStateException(e);
        }
    }

    public Container(WidgetId widgetId) {
        this();
        // This name is what click later parses back into the WidgetId.
        name = widgetId.getName();
    }

    public Container(UiAsset background) {
        this();
        setBackground(background);
    }

    public Container(UiAsset background, WidgetId widgetId) {
        this(background);
        name = widgetId.getName();
    }

    public Container(int width, int height) {
        this();
        // Sets both the current size and the floor for the preferred size.
        this.width = fixedWidth = width;
        this.height = fixedHeight = height;
    }

    public void setBackground(UiAsset background) {
        // The old background's texture stops being required; with null only this happens and the
        // sizes are left as they were.
        unsetRequiredAsset(this.background);
        this.background = background;
        if (background != null) {
            // The background's size becomes both the current size and the preferred-size floor.
            width = fixedWidth = background.getWidth();
            height = fixedHeight = background.getHeight();
            setRequiredAsset(background);
            setBackground(background.getPatch());
        }
    }

    @Override
    public float getPrefWidth() {
        // Content wanting 80 pixels inside a 120-pixel background still reports 120.
        return Math.max(super.getPrefWidth(), fixedWidth);
    }

    @Override
    public float getPrefHeight() {
        return Math.max(super.getPrefHeight(), fixedHeight);
    }

    public void setListener(IClickListener listener) {
        this.listener = listener;
    }

    public IClickListener getListener() {
        return listener;
    }

    public void setTapListener(IClickListener tapListener) {
        this.tapListener = tapListener;
        setClickListener(this);
    }

    /** A click on one of this container's buttons, or (actor == this) on the container itself. */
    public void click(Actor actor, float x, float y) {
        // An actor without a name has no WidgetId and is ignored, without a sound.
        if (actor.name == null) return;
        WidgetId widgetId = WidgetId.getValue(actor.name);
        // Only a click on the container itself goes to the tap listener, and only when one is set;
        // every other click goes to the main listener.
        IClickListener target = actor == this && tapListener != null ? tapListener : listener;
        // The sound plays even when no listener is set.
        SoundManager.play(widgetId.getSoundName());
        if (target != null) target.click(widgetId);
    }

    protected Cell<Button> addButton(Button button, TextureAsset... assets) {
        setRequiredAsset(assets);
        // The container handles every button click so click can turn the button's name into a
        // WidgetId.
        button.setClickListener(this);
        return add(button);
    }

    public Cell<Button> addImageButton(UiAsset up, UiAsset down, WidgetId widgetId) {
        return addButton(new DImageButton(up, down, widgetId), up, down);
    }

    /**
     * Builds exactly the same button as addImageButton.
     */
    public Cell<Button> addDImageButton(UiAsset up, UiAsset down, WidgetId widgetId) {
        return addButton(new DImageButton(up, down, widgetId), up, down);
    }

    public Cell<Button> addTextButton(UiAsset up, UiAsset down, UiAsset checked, WidgetId widgetId, String text, TextButton.TextButtonStyle style) {
        TextButton.TextButtonStyle buttonStyle = UiUtility.cloneTextButtonStyle(style);
        // Up and down patches come from the given assets; checked is replaced only when one is
        // given.
        buttonStyle.up = up.getPatch();
        buttonStyle.down = down.getPatch();
        if (checked != null) buttonStyle.checked = checked.getPatch();
        // SizedTextButton keeps the button at least as large as the up texture; setRequiredAsset
        // skips a null checked asset.
        return addButton(new SizedTextButton(text, buttonStyle, widgetId.getName(), up), up, down, checked);
    }

    public Cell<Button> addTextButton(UiAsset up, UiAsset down, WidgetId widgetId, String text, TextButton.TextButtonStyle style) {
        return addTextButton(up, down, null, widgetId, text, style);
    }

    public Cell<Button> addTextButton(UiAsset background, WidgetId widgetId, String text, TextButton.TextButtonStyle style) {
        return addTextButton(background, background, null, widgetId, text, style);
    }

    /** A text button with an icon left of its caption (cell 0 of the button holds the icon). */
    public Cell<Button> addIconButton(UiAsset up, UiAsset down, WidgetId widgetId, String text, TextButton.TextButtonStyle style, UiAsset icon, float iconScaleX, float iconScaleY) {
        Cell<Button> cell = addTextButton(up, down, widgetId, text, style);
        TextButton button = (TextButton) cell.getWidget();
        // The caption is taken from cell 0 before the button is cleared, then re-added after the
        // optional icon, giving icon then caption.
        Actor label = (Actor) button.getCells().get(0).getWidget();
        button.clear();
        if (icon != null) {
            TextureAssetImage iconImage = new TextureAssetImage(icon);
            iconImage.scaleX = iconScaleX;
            iconImage.scaleY = iconScaleY;
            // Scaling width and height as well makes the layout reserve the scaled size: a
            // 40-pixel icon at 0.5 takes 20 pixels.
            iconImage.width *= iconScaleX;
            iconImage.height *= iconScaleY;
            button.add(iconImage);
            // The icon texture becomes a drawing requirement of this container.
            setRequiredAsset(icon);
        }
        button.add(label);
        return cell;
    }

    public Cell<Label> addLabel(String text, Label.LabelStyle style) {
        return add(new Label(text, style));
    }

    public Cell<Label> addLabel(String text, Label.LabelStyle style, WidgetId widgetId) {
        return add(new Label(text, style, widgetId.getName()));
    }

    public Cell<TextureAssetImage> addImage(UiAsset asset) {
        return add(new TextureAssetImage(asset));
    }

    /** A Container on the given background whose cell 0 is a label with the text. */
    public Cell<Table> addTextImage(UiAsset background, String text, Label.LabelStyle style) {
        // The inner container tracks its own background requirement; this container does not add
        // it to its own set.
        Container container = new Container(background);
        container.addLabel(text, style);
        return add((Table) container);
    }

    public Cell getCell(WidgetId widgetId) {
        // Cells are matched by widget name, which the add methods set from the WidgetId.
        return getCell(widgetId.getName());
    }

    public boolean activate() {
        visible = true;
        return true;
    }

    public void deactivate() {
        visible = false;
    }

    /** Set hidden, or not shown at all (deactivated). */
    public boolean isHidden() {
        // deactivate clears visible, so a deactivated container counts as hidden even after
        // setHidden(false).
        return hidden || !visible;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Returns true only when the button's visibility changed. */
    public boolean showButton(WidgetId widgetId) {
        return setButtonVisible(widgetId, true);
    }

    public boolean hideButton(WidgetId widgetId) {
        return setButtonVisible(widgetId, false);
    }

    private boolean setButtonVisible(WidgetId widgetId, boolean visible) {
        Cell cell = getCell(widgetId);
        // With no such cell, or when the button is already in the requested state, nothing changes
        // and false is returned.
        if (cell == null || ((Actor) cell.getWidget()).visible == visible) return false;
        ((Actor) cell.getWidget()).visible = visible;
        return true;
    }

    public void enableButton(WidgetId widgetId) {
        setButtonEnabled(widgetId, true);
    }

    public void disableButton(WidgetId widgetId) {
        setButtonEnabled(widgetId, false);
    }

    private void setButtonEnabled(WidgetId widgetId, boolean enabled) {
        Cell cell = getCell(widgetId);
        if (cell != null) {
            Actor button = (Actor) cell.getWidget();
            // Disabled buttons stop receiving touches and are drawn at 30% opacity; enabling sets
            // full opacity, replacing any other alpha.
            button.touchable = enabled;
            button.color.a = enabled ? 1f : 0.3f;
        }
    }

    public void setRequiredAsset(TextureAsset... assets) {
        for (TextureAsset asset : assets) {
            // Nulls are skipped, so optional assets can be passed straight through.
            if (asset != null) requiredAssets.add(asset);
        }
    }

    public void unsetRequiredAsset(TextureAsset asset) {
        requiredAssets.remove(asset);
    }

    public void setRequiredImage(TextureAssetImage image) {
        requiredImages.add(image);
    }

    public void unSetRequiredImage(TextureAssetImage image) {
        requiredImages.remove(image);
    }

    /** True when every required texture is loaded. Each is asked, which keeps it loaded. */
    public boolean isDrawable() {
        boolean drawable = true;
        // The non-short-circuit &= asks every asset each time, even after one has reported false.
        for (TextureAsset asset : requiredAssets) drawable &= asset.isLoaded();
        // An image without an asset never blocks drawing.
        for (TextureAssetImage image : requiredImages) drawable &= image.getAsset() == null || image.getAsset().isLoaded();
        return drawable;
    }

    /** Hook for LazyLoader items; nothing to build here. */
    public void lazyInitialize() {
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // Until then neither the container nor its children are drawn.
        if (isDrawable()) super.draw(batch, parentAlpha);
    }

    /** A text button that is at least as large as its background texture. */
    private static class SizedTextButton extends TextButton {
        private final UiAsset background;

        SizedTextButton(String text, TextButtonStyle style, String name, UiAsset background) {
            super(text, style, name);
            this.background = background;
        }

        @Override
        public float getPrefWidth() {
            // A 60-pixel caption on a 100-pixel background prefers 100; a 140-pixel caption
            // prefers 140.
            return Math.max(super.getPrefWidth(), background.getWidth());
        }

        @Override
        public float getPrefHeight() {
            return Math.max(super.getPrefHeight(), background.getHeight());
        }
    }
}
