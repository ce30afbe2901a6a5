package com.badlogic.gdx.graphics;

/** Stands in for libGDX (2012 API): the frame-rate logger; the game only declares one. */
public class FPSLogger {
}
