package com.badlogic.gdx.assets;

/** Stands in for libGDX (2012 API): told when an asset fails to load. */
public interface AssetErrorListener {
    void error(String fileName, Class type, Throwable throwable);
}
