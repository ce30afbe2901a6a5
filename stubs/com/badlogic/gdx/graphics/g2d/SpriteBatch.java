package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

/** Stands in for libGDX (2012 API): the sprite batch. Drawing is not rebuilt; begin/end pair up. */
public class SpriteBatch implements Disposable {
    private boolean drawing;

    public void begin() {
        if (drawing) throw new IllegalStateException("SpriteBatch.end must be called before begin.");
        drawing = true;
    }

    public void end() {
        if (!drawing) throw new IllegalStateException("SpriteBatch.begin must be called before end.");
        drawing = false;
    }

    /**
     * The tint is ignored in this stub, unlike libGDX, where it colours every sprite drawn
     * afterwards, and draw records nothing.
     */
    public void setColor(float r, float g, float b, float a) {
    }

    public void draw(TextureRegion region, float x, float y, float width, float height) {
        check();
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
            float height, float scaleX, float scaleY, float rotation) {
        check();
    }

    private void check() {
        if (!drawing) throw new GdxRuntimeException("SpriteBatch.begin must be called before draw.");
    }

    public void dispose() {
    }
}
