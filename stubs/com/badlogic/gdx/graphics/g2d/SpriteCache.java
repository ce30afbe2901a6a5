package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for libGDX (2012 API): caches of static sprites, drawn by id. Drawing is not rebuilt;
 * the cache counts sprites and hands out ids.
 */
public class SpriteCache implements Disposable {
    private final int size;
    private final List<Integer> caches = new ArrayList<Integer>();
    private int sprites, current = -1;

    public SpriteCache(int size, boolean useIndices) {
        this.size = size;
    }

    public void beginCache() {
        if (current >= 0) throw new IllegalStateException("endCache must be called before beginCache.");
        current = 0;
    }

    public void add(TextureRegion region, float x, float y) {
        count();
    }

    private void count() {
        if (current < 0) throw new IllegalStateException("beginCache must be called before add.");
        if (++sprites > size) throw new IllegalStateException("SpriteCache is full: " + size);
        current++;
    }

    public int endCache() {
        if (current < 0) throw new IllegalStateException("beginCache must be called before endCache.");
        caches.add(current);
        current = -1;
        return caches.size() - 1;
    }

    /**
     * begin and end keep no state in this stub, so draw works outside them, whereas libGDX's
     * SpriteCache throws when draw comes before begin.
     */
    public void begin() {
    }

    public void draw(int cacheId) {
        if (cacheId < 0 || cacheId >= caches.size()) throw new IllegalArgumentException("No cache " + cacheId);
    }

    public void end() {
    }

    public void dispose() {
    }
}
