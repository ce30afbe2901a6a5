package com.badlogic.gdx.graphics;

/** Stands in for libGDX (2012 API): GL ES 2.0 constants the game uses. */
public interface GL20 extends GLCommon {
    int GL_BLEND = 0x0BE2;
    int GL_COLOR_BUFFER_BIT = 0x4000;
}
