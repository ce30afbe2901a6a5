package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): TextButton, a button whose first cell is its Label.

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;

public class TextButton extends Button {
    private final Label label;

    public TextButton(String text, TextButtonStyle style) {
        this(text, style, null);
    }

    public TextButton(String text, TextButtonStyle style, String name) {
        super(style);
        this.name = name;
        // The label keeps the font colour given here; this stub never applies downFontColor or
        // checkedFontColor, unlike libGDX, whose TextButton recolours its text while pressed or
        // checked.
        label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
        add(label);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public static class TextButtonStyle extends ButtonStyle {
        public BitmapFont font;
        public Color fontColor, downFontColor, checkedFontColor;

        public TextButtonStyle() {
        }

        public TextButtonStyle(NinePatch down, NinePatch up, NinePatch checked, float pressedOffsetX, float pressedOffsetY,
                               float unpressedOffsetX, float unpressedOffsetY, BitmapFont font, Color fontColor,
                               Color downFontColor, Color checkedFontColor) {
            this.down = down;
            this.up = up;
            this.checked = checked;
            this.pressedOffsetX = pressedOffsetX;
            this.pressedOffsetY = pressedOffsetY;
            this.unpressedOffsetX = unpressedOffsetX;
            this.unpressedOffsetY = unpressedOffsetY;
            this.font = font;
            this.fontColor = fontColor;
            this.downFontColor = downFontColor;
            this.checkedFontColor = checkedFontColor;
        }
    }
}
