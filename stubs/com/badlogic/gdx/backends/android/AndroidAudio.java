package com.badlogic.gdx.backends.android;

import android.app.Activity;

import com.badlogic.gdx.Audio;

/** Stands in for libGDX (2012 API): the Android audio backend. */
public class AndroidAudio implements Audio {
    public AndroidAudio(Activity activity) {
    }
}
