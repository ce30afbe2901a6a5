package com.badlogic.gdx.backends.android;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.graphics.GL20;

/**
 * Stands in for libGDX (2012 API): the game view and the render loop. The loop runs on the main
 * looper, posting itself every 16 ms. The first frame, once the view is laid out in its window,
 * calls the listener's create() and resize(); every frame calls render() (and resize() when the
 * view's size changes). Nothing is drawn; Gdx.gl accepts the game's GL calls and does nothing.
 */
public class AndroidGraphics implements Graphics, Runnable {
    private static final long FRAME_MILLIS = 16;
    private static final GL20 NO_GL = new GL20() {
        public void glEnable(int cap) {
        }

        public void glDisable(int cap) {
        }

        public void glClearColor(float red, float green, float blue, float alpha) {
        }

        public void glClear(int mask) {
        }
    };

    private final AndroidApplication app;
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean created, paused, destroyed;
    private int width, height, frames, fps;
    private long lastFrameTime, frameCounterStart;
    private float deltaTime;

    public AndroidGraphics(AndroidApplication app, AndroidApplicationConfiguration config, final ResolutionStrategy resolutionStrategy) {
        this.app = app;
        view = new View(app) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                ResolutionStrategy.MeasuredDimension size = resolutionStrategy.calcMeasures(widthMeasureSpec, heightMeasureSpec);
                setMeasuredDimension(size.width, size.height);
            }
        };
        Gdx.gl = NO_GL;
        handler.post(this);
    }

    public View getView() {
        return view;
    }

    /** The view's width, or 800 while the view has no size yet. */
    public int getWidth() {
        return view.getWidth() > 0 ? view.getWidth() : 800;
    }

    /** The view's height, or 480 while the view has no size yet. */
    public int getHeight() {
        return view.getHeight() > 0 ? view.getHeight() : 480;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    public int getFramesPerSecond() {
        return fps;
    }

    /** One frame. */
    public void run() {
        ApplicationListener listener = app.listener;
        if (destroyed || paused) return;
        if (listener != null && (created || view.isLaidOut())) {
            long now = SystemClock.uptimeMillis();
            if (!created) {
                listener.create();
                created = true;
                lastFrameTime = frameCounterStart = now;
            }
            if (width != getWidth() || height != getHeight()) {
                width = getWidth();
                height = getHeight();
                listener.resize(width, height);
            }
            deltaTime = (now - lastFrameTime) / 1000f;
            lastFrameTime = now;
            if (now - frameCounterStart >= 1000) {
                fps = frames;
                frames = 0;
                frameCounterStart = now;
            }
            frames++;
            listener.render();
        }
        handler.postDelayed(this, FRAME_MILLIS);
    }

    void pause() {
        if (paused || destroyed) return;
        paused = true;
        handler.removeCallbacks(this);
        if (created) app.listener.pause();
    }

    void resume() {
        if (!paused || destroyed) return;
        paused = false;
        lastFrameTime = SystemClock.uptimeMillis();
        if (created) app.listener.resume();
        handler.post(this);
    }

    void destroy() {
        pause();
        destroyed = true;
        if (created) app.listener.dispose();
    }
}
