package com.badlogic.gdx.backends.android.surfaceview;

import android.view.View;

/** Stands in for libGDX (2012 API): the game view fills the space its parent offers. */
public class FillResolutionStrategy implements ResolutionStrategy {
    public MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
        return new MeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
    }
}
