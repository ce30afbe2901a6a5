package com.draviria.lostisland;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LoadingScreen;
import com.draviria.animaltown.util.Utility;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts AndroidGame as the launcher does and runs the frames that the backend posts. */
public final class GameHarness {
    public static ActivityController<AndroidGame> controller;

    private GameHarness() {
    }

    /** onCreate, onStart, onResume, window focus; then frames until the town is shown. */
    public static AndroidGame start() {
        stop();
        LoadingScreen earlier = KiwiGame.loadingScreen;
        controller = Robolectric.buildActivity(AndroidGame.class).setup();
        AndroidGame app = controller.get();
        if (!runUntil(() -> KiwiGame.loadingScreen != earlier && townShown(), 120000)) {
            throw new AssertionError("the town did not load");
        }
        return app;
    }

    /** Ends the game that an earlier test started, as the system does when the activity goes. */
    public static void stop() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        controller = null;
    }

    public static boolean townShown() {
        return KiwiGame.loadingScreen != null && KiwiGame.loadingScreen.currentState == LoadingScreen.ScreenState.INACTIVE
                && KiwiGame.areStagesInitialized();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs frames until the condition holds, at most maxMillis of game time. */
    public static boolean runUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t <= maxMillis; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(50);
        }
        return condition.getAsBoolean();
    }

    public static View view() {
        return ((AndroidGraphics) Gdx.graphics).getView();
    }

    private static void touch(int action, float screenX, float screenY) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, screenX, screenY, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger down and up at a y-down screen point, then a few frames. */
    public static void tap(float screenX, float screenY) {
        touch(MotionEvent.ACTION_DOWN, screenX, screenY);
        touch(MotionEvent.ACTION_UP, screenX, screenY);
        idle(200);
    }

    /** A finger drag from one y-down screen point to another in a few moves. */
    public static void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, toX, toY);
        idle(200);
    }

    /** The y-down screen point at the centre of an actor on the stage. */
    public static float[] screenPoint(Stage stage, Actor actor) {
        float x = actor.width / 2, y = actor.height / 2;
        for (Actor a = actor; a != null; a = a.parent) {
            x += a.x;
            y += a.y;
        }
        Vector2 screen = Utility.ActorUtils.stageToScreenCoordinates(stage, x, y);
        return new float[] {screen.x, Gdx.graphics.getHeight() - 1 - screen.y};
    }

    /** Taps the screen where the actor is shown. */
    public static void tapActor(Stage stage, Actor actor) {
        float[] p = screenPoint(stage, actor);
        tap(p[0], p[1]);
    }

    /** Presses and releases a key on the game's view. */
    public static void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(200);
    }
}
