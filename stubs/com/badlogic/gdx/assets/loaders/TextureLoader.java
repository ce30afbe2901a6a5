package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.utils.Array;

/**
 * Stands in for libGDX (2012 API): loads a Texture. loadAsync decodes the image into
 * {@link #pixmap} (subclasses may read its pixels), loadSync makes the texture from it.
 */
public class TextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
    protected Pixmap pixmap;

    public TextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, TextureParameter parameter) {
        // The parameter's format is ignored here, so the pixmap keeps whatever the decoder
        // produced; libGDX's TextureLoader uses parameter.format when it builds the texture data.
        pixmap = new Pixmap(resolve(fileName));
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, TextureParameter parameter) {
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        pixmap = null;
        if (parameter != null) texture.setFilter(parameter.minFilter, parameter.magFilter);
        return texture;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, TextureParameter parameter) {
        return null;
    }

    public static class TextureParameter extends AssetLoaderParameters<Texture> {
        public Pixmap.Format format;
        public TextureFilter minFilter = TextureFilter.Nearest;
        public TextureFilter magFilter = TextureFilter.Nearest;
    }
}
