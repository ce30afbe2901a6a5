package com.badlogic.gdx.graphics;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;

/**
 * Stands in for libGDX (2012 API): a texture. Nothing is uploaded to a GPU; the texture knows its
 * size (from the PNG header, or by decoding other images) and its filters.
 */
public class Texture implements Disposable {
    public enum TextureFilter {
        Nearest, Linear, MipMap, MipMapNearestNearest, MipMapLinearNearest, MipMapNearestLinear, MipMapLinearLinear
    }

    private static AssetManager assetManager;

    private final int width, height;
    private TextureFilter minFilter = TextureFilter.Nearest, magFilter = TextureFilter.Nearest;

    public Texture(FileHandle file, Pixmap.Format format, boolean useMipMaps) {
        byte[] bytes = file.readBytes();
        if (Pixmap.isPng(bytes)) {
            width = readInt(bytes, 16);
            height = readInt(bytes, 20);
        } else {
            Pixmap pixmap = new Pixmap(file);
            width = pixmap.getWidth();
            height = pixmap.getHeight();
        }
    }

    public Texture(Pixmap pixmap) {
        width = pixmap.getWidth();
        height = pixmap.getHeight();
    }

    private static int readInt(byte[] b, int at) {
        return ((b[at] & 255) << 24) | ((b[at + 1] & 255) << 16) | ((b[at + 2] & 255) << 8) | (b[at + 3] & 255);
    }

    /** The manager that managed textures reload through after a context loss. */
    public static void setAssetManager(AssetManager manager) {
        assetManager = manager;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    public void dispose() {
    }
}
