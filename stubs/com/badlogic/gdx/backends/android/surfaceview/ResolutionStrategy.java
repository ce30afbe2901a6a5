package com.badlogic.gdx.backends.android.surfaceview;

/** Stands in for libGDX (2012 API): decides the game view's size from its measure specs. */
public interface ResolutionStrategy {
    MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec);

    class MeasuredDimension {
        public final int width, height;

        public MeasuredDimension(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
