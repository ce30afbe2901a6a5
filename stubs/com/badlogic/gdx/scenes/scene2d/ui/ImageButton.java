package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): ImageButton, a button whose first cell is an Image
// showing the style's regionUp, or regionDown while pressed (read from the live style on draw).

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ImageButton extends Button {
    private final Image image;

    public ImageButton(ImageButtonStyle style) {
        this(style, null);
    }

    public ImageButton(ImageButtonStyle style, String name) {
        super(style);
        this.name = name;
        image = new Image(style.regionUp);
        add(image);
    }

    @Override
    public ImageButtonStyle getStyle() {
        return (ImageButtonStyle) super.getStyle();
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        ImageButtonStyle style = getStyle();
        TextureRegion region = isPressed() && style.regionDown != null ? style.regionDown : style.regionUp;
        if (region != image.getRegion()) image.setRegion(region);
        super.draw(batch, parentAlpha);
    }

    public static class ImageButtonStyle extends ButtonStyle {
        public TextureRegion regionUp, regionDown;

        public ImageButtonStyle() {
        }
    }
}
