package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;

/**
 * Stands in for libGDX (2012 API): the activity that runs an ApplicationListener. Its pause,
 * resume and destroy reach the listener as pause(), resume() and dispose().
 */
public class AndroidApplication extends Activity implements Application {
    protected AndroidGraphics graphics;
    protected AndroidInput input;
    protected AndroidAudio audio;
    protected AndroidFiles files;
    protected ApplicationListener listener;
    protected Handler handler;

    /**
     * No title bar is removed and no fullscreen flags are set here; libGDX's initialize requests a
     * window without a title and makes the window fullscreen.
     */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        graphics = new AndroidGraphics(this, config,
                config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
        input = new AndroidInput(this, graphics.getView(), config);
        audio = new AndroidAudio(this);
        files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
        this.listener = listener;
        handler = new Handler();
        Gdx.app = this;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.graphics = graphics;
        setContentView(graphics.getView(), createLayoutParams());
        createWakeLock(config);
    }

    protected ViewGroup.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    protected void createWakeLock(AndroidApplicationConfiguration config) {
        if (config.useWakelock) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        // Only graphics is paused here, which stops the frame loop and calls the listener's
        // pause(); libGDX also pauses the audio and unregisters the input's sensor listeners.
        if (graphics != null) graphics.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (graphics != null) graphics.resume();
    }

    @Override
    protected void onDestroy() {
        if (graphics != null) graphics.destroy();
        super.onDestroy();
    }

    public Graphics getGraphics() {
        return graphics;
    }

    public Input getInput() {
        return input;
    }

    public Audio getAudio() {
        return audio;
    }

    public Files getFiles() {
        return files;
    }

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void log(String tag, String message, Exception exception) {
        Log.i(tag, message, exception);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void debug(String tag, String message, Throwable exception) {
        Log.d(tag, message, exception);
    }

    /** Finishes the activity; may be called from any thread. */
    public void exit() {
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
    }
}
