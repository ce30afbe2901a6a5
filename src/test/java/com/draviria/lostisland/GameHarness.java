package com.draviria.lostisland;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LoadingScreen;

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
        controller = Robolectric.buildActivity(AndroidGame.class).setup();
        AndroidGame app = controller.get();
        if (!runUntil(GameHarness::townShown, 120000)) {
            throw new AssertionError("the town did not load");
        }
        return app;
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
}
