package com.badlogic.gdx.graphics;

/** Stands in for libGDX (2012 API): the GL calls the game makes; nothing is drawn here. */
public interface GLCommon {
    void glEnable(int cap);

    void glDisable(int cap);

    void glClearColor(float red, float green, float blue, float alpha);

    void glClear(int mask);
}
