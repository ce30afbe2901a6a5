package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Disposable;

/**
 * Stands in for libGDX (2012 API): a bitmap font. Glyphs are not drawn, so the font file is not
 * read; the font keeps its data, region, scale and colour.
 */
public class BitmapFont implements Disposable {
    private final BitmapFontData data;
    private final TextureRegion region;
    private final Color color = new Color(1, 1, 1, 1);
    private float scale = 1;

    /** The library's built-in font. */
    public BitmapFont() {
        this(null, null, false);
    }

    public BitmapFont(BitmapFontData data, TextureRegion region, boolean integer) {
        this.data = data;
        this.region = region;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    /** Drawing is not rebuilt. */
    public void draw(SpriteBatch batch, CharSequence str, float x, float y) {
    }

    public void dispose() {
    }

    public static class BitmapFontData {
        public final FileHandle fontFile;
        public final boolean flipped;

        public BitmapFontData(FileHandle fontFile, boolean flip) {
            this.fontFile = fontFile;
            this.flipped = flip;
        }
    }
}
