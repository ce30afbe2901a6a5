package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

/** Stands in for libGDX (2012 API): file handles by storage kind. */
public interface Files {
    enum FileType {
        Internal, External, Absolute
    }

    FileHandle internal(String path);

    FileHandle external(String path);

    FileHandle absolute(String path);
}
