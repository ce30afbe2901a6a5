package com.draviria.lostisland;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LoadingScreen;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.UpgradeableActor;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.BonusPopUp;
import com.draviria.animaltown.util.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts AndroidGame as the launcher does and runs the frames that the backend posts. */
public final class GameHarness {
    public static ActivityController<AndroidGame> controller;

    private GameHarness() {
    }

    /** onCreate, onStart, onResume, window focus; then frames until the town is shown. */
    public static AndroidGame start() {
        stop();
        // A device with mounted storage: the game's art folders then stay in Robolectric's temp dirs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoadingScreen earlier = KiwiGame.loadingScreen;
        controller = Robolectric.buildActivity(AndroidGame.class).setup();
        AndroidGame app = controller.get();
        if (!runUntil(() -> KiwiGame.loadingScreen != earlier && townShown(), 120000)) {
            throw new AssertionError("the town did not load");
        }
        return app;
    }

    /** Starts as a returning player (stored user id, guided tasks done) and closes the start popups with the back key. */
    public static AndroidGame startReturning() {
        returningPlayer();
        AndroidGame app = start();
        idle(1000);
        for (PopUp top; (top = topPopUp()) != null; ) {
            key(KeyEvent.KEYCODE_BACK);
            if (top == topPopUp()) throw new AssertionError("could not close " + top);
        }
        return app;
    }

    /**
     * Stores a user id, marks the guided tasks done and today's bonus claimed, as for a player who
     * has played before.
     */
    public static void returningPlayer() {
        RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0).edit()
                .putString("kiwi_user_id_007", "returning").putBoolean("guided_tasks_done", true)
                .putString(BonusPopUp.LAST_BONUS_DAY_KEY, "" + System.currentTimeMillis() / 86400000L).commit();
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

    /**
     * Runs frames until the condition holds, at most maxMillis of game time, then as long again in
     * real time: the game's own threads (the loader) run in real time, and idle frames can pass
     * game time much faster.
     */
    public static boolean runUntil(BooleanSupplier condition, long maxMillis) {
        for (long t = 0; t <= maxMillis; t += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(50);
        }
        return waitReal(condition, maxMillis);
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

    /** Taps the UI actor of that name inside the group. */
    public static void tapUi(Group group, String name) {
        Actor actor = group.findActor(name);
        if (actor == null) throw new AssertionError("no " + name + " in " + group);
        tapActor(KiwiGame.uiStage, actor);
    }

    public static PopUp topPopUp() {
        return PopupGroup.getInstance().getTopPopUp();
    }

    /** Presses and releases a key on the game's view. */
    public static void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(200);
    }

    /** Runs frames while wall-clock time passes (activities are timed by the device clock). */
    public static boolean waitReal(BooleanSupplier condition, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(100);
            sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The placed actor of the asset, in the given state when stateId is not null. */
    public static PlaceableActor placed(String assetId, String stateId) {
        for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
            if (a.userAsset != null && a.userAsset.getAsset().id.equals(assetId) && (stateId == null || stateId.equals(a.userAsset.getState().id))) return a;
        }
        throw new AssertionError("no placed " + assetId);
    }

    /**
     * Taps a point of a placed actor that nothing drawn over it covers, first dragging it to the
     * middle of the screen when it lies outside, and not so soon that it reads as a double tap.
     */
    public static void tapPlaced(PlaceableActor target) {
        List<PlaceableActor> sorted = IsometricRenderer.getSortedActors();
        List<Actor> over = new ArrayList<Actor>(sorted.subList(sorted.indexOf(target) + 1, sorted.size()));
        over.addAll(KiwiGame.gameStage.overlayGroup.getActors());
        for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) {
            over.add(a.activityStatus);
            if (a instanceof UpgradeableActor) over.add(((UpgradeableActor) a).upgradeButton);
        }
        for (int j = 1; j < 10; j++) for (int i = 1; i < 10; i++) {
            float x = target.x + target.width * i / 10, y = target.y + target.height * j / 10;
            boolean free = covers(target, x, y);
            for (Actor a : over) free &= !covers(a, x, y);
            if (!free) continue;
            int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
            Vector2 s = KiwiGame.gameStage.worldToScreen(x, y);
            if (Math.abs(w / 2f - s.x) > w / 4f || Math.abs(h / 2f - s.y) > h / 4f) drag(w / 2f, h / 2f, w - s.x, s.y);
            s = KiwiGame.gameStage.worldToScreen(x, y);
            sleep(400);
            tap(s.x, h - 1 - s.y);
            return;
        }
        throw new AssertionError("no free point on " + target.name);
    }

    private static boolean covers(Actor actor, float x, float y) {
        if (actor == null || actor.parent == null || !actor.visible) return false;
        List<Actor> chain = new ArrayList<Actor>();
        for (Actor a = actor; a.parent != null; a = a.parent) chain.add(0, a);
        Vector2 p = new Vector2(x, y);
        for (Actor a : chain) Group.toChildCoordinates(a, p.x, p.y, p);
        return actor.hit(p.x, p.y) != null;
    }
}
