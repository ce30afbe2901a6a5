package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;

/**
 * Stands in for libGDX (2012 API): internal files are the app's assets, external files lie under
 * the external storage directory.
 */
public class AndroidFiles implements Files {
    private final AssetManager assets;

    public AndroidFiles(AssetManager assets) {
        this.assets = assets;
    }

    /** localPath: the app's files directory; the game reads no local files. */
    public AndroidFiles(AssetManager assets, String localPath) {
        this(assets);
    }

    public FileHandle internal(String path) {
        return new FileHandle(path, FileType.Internal, assets, null);
    }

    public FileHandle external(String path) {
        return new FileHandle(path, FileType.External, null, Environment.getExternalStorageDirectory());
    }

    public FileHandle absolute(String path) {
        return new FileHandle(path, FileType.Absolute, null, null);
    }
}
