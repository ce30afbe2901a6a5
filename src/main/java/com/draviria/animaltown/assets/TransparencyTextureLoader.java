package com.draviria.animaltown.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

/**
 * Loads textures, and on the way reads the transparency of the images that have an entry in
 * GameAssetManager.transparencyData.
 */
public class TransparencyTextureLoader extends TextureLoader {

    public TransparencyTextureLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, TextureParameter parameter) {
        super.loadAsync(manager, fileName, parameter);
        TransparencyData data = GameAssetManager.transparencyData.get(fileName);
        if (data != null) {
            data.read(pixmap);
        }
        if (parameter != null) {
            parameter.loadedCallback = new GameAssetManager.AssetLoadListener(fileName);
        }
    }
}
