package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Stands in for libGDX (2012 API): a loader in two parts, loadAsync (file work, e.g. decoding)
 * then loadSync (building the asset). Here the manager calls both on its own thread, in turn.
 */
public abstract class AsynchronousAssetLoader<T, P extends AssetLoaderParameters<T>> extends AssetLoader<T, P> {
    public AsynchronousAssetLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    public abstract void loadAsync(AssetManager manager, String fileName, P parameter);

    public abstract T loadSync(AssetManager manager, String fileName, P parameter);
}
