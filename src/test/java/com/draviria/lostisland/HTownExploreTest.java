package com.draviria.lostisland;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HTownExploreTest {
    static void p(String s) { System.out.println("HTX " + s); }
    static void popups() {
        StringBuilder b = new StringBuilder();
        for (Actor a : PopupGroup.getInstance().getActors()) b.append(a.name).append(a.visible ? "+ " : "- ");
        p("popups: " + b + " top=" + (PopupGroup.getInstance().getTopPopUp() == null ? null : PopupGroup.getInstance().getTopPopUp().name));
    }
    @Test
    public void explore() throws Exception {
        GameHarness.startReturning();
        PlaceableActor ws = GameHarness.placed("woodshed", null);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.draviria.animaltown.actors.HelperActor cow = com.draviria.animaltown.db.Helper.getAllHelpers().get(0);
        java.lang.reflect.Field tc = com.draviria.animaltown.actors.BaseActor.class.getDeclaredField("tapCount"); tc.setAccessible(true);
        for (int use = 1; use <= 3; use++) {
            p("before tap tapCount " + tc.get(ws) + " rt " + android.os.SystemClock.elapsedRealtime() + " touch " + ws.touchable + " vis " + ws.visible);
            GameHarness.tapPlaced(ws);
            popups();
            p("use " + use + " trans " + ws.isTransitioning + " cow " + cow.getState() + " assigned " + com.draviria.animaltown.db.Helper.getAssignedHelper(ws) + " canT " + ws.canTransition() + " regen " + ws.userAsset.regenerateCount + " ua inT " + ws.userAsset.isInTransition() + " sst " + ws.userAsset.stateStartTime + " ast " + ws.userAsset.activityStartTime);
            GameHarness.runUntil(() -> ws.isTransitioning, 3000);
            p("use " + use + " trans " + ws.isTransitioning + " cow " + cow.getState() + " regen " + ws.userAsset.regenerateCount + " alpha " + ws.color.a + " touch " + ws.touchable + " tapCount " + tc.get(ws));
            GameHarness.idle(500);
            GameHarness.tapPlaced(ws);
            popups();
            com.draviria.animaltown.ui.common.PopUp speedUp = PopupGroup.getInstance().getTopPopUp();
            if (speedUp == null) continue;
            GameHarness.tapActor(KiwiGame.uiStage, speedUp.findActor(com.draviria.animaltown.ui.common.WidgetId.SPEED_POPUP_FINISH_BUTTON.getName()));
            popups();
            p("after finish trans " + ws.isTransitioning + " cow " + cow.getState() + " regen " + ws.userAsset.regenerateCount);
        }
    }
}
