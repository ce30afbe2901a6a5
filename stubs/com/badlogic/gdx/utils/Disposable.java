package com.badlogic.gdx.utils;

/** Stands in for libGDX (2012 API): something holding resources to release. */
public interface Disposable {
    void dispose();
}
