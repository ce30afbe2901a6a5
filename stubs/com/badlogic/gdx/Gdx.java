package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GLCommon;

/** Stands in for libGDX (2012 API): the static access points the backend fills in. */
public class Gdx {
    public static Application app;
    public static Graphics graphics;
    public static Audio audio;
    public static Input input;
    public static Files files;
    public static GLCommon gl;
}
