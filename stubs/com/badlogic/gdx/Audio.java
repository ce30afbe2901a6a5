package com.badlogic.gdx;

/** Stands in for libGDX (2012 API): the audio service the backend provides. */
public interface Audio {
}
