package com.badlogic.gdx.assets.loaders;

import com.badlogic.gdx.files.FileHandle;

/** Stands in for libGDX (2012 API): turns an asset file name into a file handle. */
public interface FileHandleResolver {
    FileHandle resolve(String fileName);
}
