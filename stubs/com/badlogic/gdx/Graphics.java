package com.badlogic.gdx;

/** Stands in for libGDX (2012 API): screen size and frame timing. */
public interface Graphics {
    int getWidth();

    int getHeight();

    float getDeltaTime();

    int getFramesPerSecond();
}
