package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

/** Stands in for libGDX (2012 API): settings for the Android backend. */
public class AndroidApplicationConfiguration {
    public boolean useGL20 = false;
    public boolean useAccelerometer = true;
    public boolean useCompass = true;
    /** Keeps the screen on while the game runs. */
    public boolean useWakelock = false;
    public ResolutionStrategy resolutionStrategy = new FillResolutionStrategy();
}
