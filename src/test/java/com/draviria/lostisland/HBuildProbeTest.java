package com.draviria.lostisland;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.IsometricRenderer;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.*;
import com.draviria.animaltown.crafting.*;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.*;
import com.draviria.animaltown.user.User;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HBuildProbeTest {
    static PlaceableActor find(String id) {
        for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList)
            if (a.userAsset != null && a.userAsset.getAsset().id.equals(id)) return a;
        return null;
    }
    static void p(String s) { System.out.println("PROBE " + s); }
    static String top() { PopUp t = PopupGroup.getInstance().getTopPopUp(); return t == null ? "none" : t.name + "/" + t.getClass().getSimpleName(); }
    static String res() { return "gold=" + User.getResourceCount(Resource.GOLD) + " silver=" + User.getResourceCount(Resource.SILVER) + " axe=" + User.getResourceCount(Resource.AXE) + " xp=" + User.getResourceCount(Resource.XP) + " wood=" + User.getCollectableCount("woodcollectable") + " plank=" + User.getCollectableCount("plankcollectable"); }
    static void closeAll() {
        for (int i = 0; i < 10; i++) {
            PopUp t = PopupGroup.getInstance().getTopPopUp();
            if (t == null) return;
            p("closing " + top());
            Actor ok = t.findActor(WidgetId.FUE_OKAY_BUTTON.getName());
            if (ok != null) GameHarness.tapActor(KiwiGame.uiStage, ok);
            else GameHarness.key(android.view.KeyEvent.KEYCODE_BACK);
        }
    }
    static boolean covers(Actor a, float wx, float wy) {
        if (a == null || !a.visible || a.parent == null) return false;
        Vector2 v = new Vector2(wx, wy);
        for (Actor x = a; x != null && x.parent != null; x = x.parent) {} 
        float lx = wx, ly = wy;
        java.util.ArrayList<Actor> chain = new java.util.ArrayList<Actor>();
        for (Actor x = a; x != null; x = x.parent) chain.add(0, x);
        for (int i = 1; i < chain.size(); i++) { Group.toChildCoordinates(chain.get(i), lx, ly, v); lx = v.x; ly = v.y; }
        return a.hit(lx, ly) != null;
    }
    /** Taps a point of the placed actor that no other actor covers, after panning it into view. */
    static void tapOn(PlaceableActor target) {
        List<PlaceableActor> sorted = IsometricRenderer.getSortedActors();
        for (int j = 1; j < 10; j++) for (int i = 1; i < 10; i++) {
            float wx = target.x + target.width * i / 10, wy = target.y + target.height * j / 10;
            if (!covers(target, wx, wy)) continue;
            boolean hidden = false;
            for (int k = sorted.indexOf(target) + 1; k < sorted.size() && !hidden; k++) hidden = covers(sorted.get(k), wx, wy);
            for (PlaceableActor o : KiwiGame.gameStage.placeableActorsList) {
                hidden |= o.activityStatus != null && covers(o.activityStatus, wx, wy);
                hidden |= o instanceof UpgradeableActor && covers(((UpgradeableActor) o).upgradeButton, wx, wy);
            }
            for (Actor f : KiwiGame.gameStage.overlayGroup.getActors()) hidden |= covers(f, wx, wy);
            if (hidden) continue;
            Vector2 s = KiwiGame.gameStage.worldToScreen(wx, wy);
            int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
            GameHarness.drag(w / 2f, h / 2f, w - s.x, s.y);
            s = KiwiGame.gameStage.worldToScreen(wx, wy);
            p("tapping " + target.name + " at " + s.x + "," + s.y + " world " + wx + "," + wy + " back " + back(s) + " local " + i + "," + j);
            GameHarness.tap(s.x, h - 1 - s.y);
            return;
        }
        throw new AssertionError("no free point on " + target);
    }

    static String back(Vector2 s) { Vector2 o = new Vector2(); KiwiGame.gameStage.toStageCoordinates((int) s.x, Gdx.graphics.getHeight() - 1 - (int) s.y, o); return o.x + "," + o.y; }
    static void waitReal(java.util.function.BooleanSupplier c, int secs) {
        for (int i = 0; i < secs * 4 && !c.getAsBoolean(); i++) { GameHarness.idle(250); try { Thread.sleep(200); } catch (InterruptedException e) { } }
    }
    static void tapUi(PopUp pop, WidgetId id) {
        Actor a = pop.findActor(id.getName());
        p("tapUi " + id + " -> " + a);
        GameHarness.tapActor(KiwiGame.uiStage, a);
    }
    @Test
    public void probe() {
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("generalPreferences", 0).edit()
                .putString("kiwi_user_id_007", "returning").putBoolean("guided_tasks_done", true).commit();
        GameHarness.start(); GameHarness.idle(1000); closeAll();
        p("res " + res());
        final UpgradeableActor bakery = (UpgradeableActor) find("bakery");
        try {
            tapOn(bakery); closeAll();
            GameHarness.tapActor(KiwiGame.gameStage, bakery.upgradeButton);
            PopUp up = PopupGroup.getInstance().getTopPopUp();
            p("after icon top=" + top());
            tapUi(up, WidgetId.UPGRADE_CONFIRM_BUTTON);
            p("after confirm top=" + top() + " state=" + bakery.userAsset.getState().id + " " + res());
            waitReal(() -> bakery.isTransitioning, 10);
            p("transitioning=" + bakery.isTransitioning + " state=" + bakery.userAsset.getState().id);
            waitReal(() -> !bakery.isTransitioning, 30);
            p("done: level=" + bakery.userAsset.getLevel() + " state=" + bakery.userAsset.getState().id + " " + res() + " top=" + top());
            closeAll();
        } catch (Throwable t) { t.printStackTrace(System.out); }
        final PlaceableActor cave = find("cave");
        try {
            tapOn(cave);
            PopUp ex = PopupGroup.getInstance().getTopPopUp();
            p("after cave top=" + top());
            tapUi(ex, WidgetId.YES_BUTTON);
            p("after yes top=" + top() + " " + res());
            waitReal(() -> cave.isTransitioning, 10);
            p("cave transitioning=" + cave.isTransitioning + " state=" + cave.userAsset.getState().id + " " + res());
            waitReal(() -> !cave.isTransitioning, 30);
            p("cave done state=" + cave.userAsset.getState().id + " doobers=" + KiwiGame.uiStage.hasDoobers() + " " + res() + " top=" + top());
            GameHarness.idle(5000);
            p("cave later doobers=" + KiwiGame.uiStage.hasDoobers() + " " + res());
            closeAll();
        } catch (Throwable t) { t.printStackTrace(System.out); }
        final PlaceableActor ws = find("workshop");
        try {
            tapOn(ws);
            PopUp cp = PopupGroup.getInstance().getTopPopUp();
            p("after ws top=" + top());
            tapUi(cp, WidgetId.CRAFT_BUTTON);
            p("after craft top=" + top() + " " + res());
            waitReal(() -> ws.isTransitioning, 10);
            p("ws transitioning=" + ws.isTransitioning + " state=" + ws.userAsset.getState().id + " " + res());
            closeAll();
        } catch (Throwable t) { t.printStackTrace(System.out); }
        PlaceableActor th = null;
        for (PlaceableActor a : KiwiGame.gameStage.placeableActorsList) if (a instanceof BorderActor && a.getBasePrimaryTile().isoX == 1) { th = a; break; }
        final PlaceableActor thf = th;
        p("thicket tile " + th.getBasePrimaryTile().isoX + "," + th.getBasePrimaryTile().isoY);
        for (int y = 8; y < 16; y++) { TileActor t = TileActor.getTileActorAt(0, y, false); p("  (0," + y + ") " + (t == null ? "no tile" : t.placedActor == null ? "empty" : t.placedActor.name)); }
        try { tapOn(th); p("after tap thicket top=" + top() + " " + res()); } catch (Throwable t) { t.printStackTrace(System.out); }
        waitReal(() -> thf.parent == null, 30);
        p("after thicket parent=" + th.parent + " " + res() + " top=" + top());
        for (int y = 8; y < 16; y++) { TileActor t = TileActor.getTileActorAt(0, y, false); p("  (0," + y + ") " + (t == null ? "no tile" : t.placedActor == null ? "empty" : t.placedActor.name)); }
    }
}
