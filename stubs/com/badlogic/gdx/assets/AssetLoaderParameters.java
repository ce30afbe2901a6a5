package com.badlogic.gdx.assets;

/** Stands in for libGDX (2012 API): per-load parameters, with a callback run once loaded. */
public class AssetLoaderParameters<T> {
    public interface LoadedCallback {
        void finishedLoading(AssetManager assetManager, String fileName, Class type);
    }

    public LoadedCallback loadedCallback;
}
