package com.draviria.lostisland;

import android.view.KeyEvent;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.WidgetId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchLocationJobTest {
    private static void ctrl(int keyCode) {
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CTRL_LEFT));
        GameHarness.key(keyCode);
        GameHarness.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CTRL_LEFT));
    }

    @Test
    public void explore() {
        GameHarness.startReturning();
        FluidStage before = KiwiGame.gameStage;
        System.out.println("XX loc=" + Config.CURRENT_LOCATION + " actors=" + before.placeableActorsList.size());
        ctrl(244);
        boolean ok = GameHarness.runUntil(() -> KiwiGame.gameStage != before && GameHarness.townShown(), 60000);
        System.out.println("XX switched ok=" + ok + " loc=" + Config.CURRENT_LOCATION + " prev=" + Config.PREVIOUS_LOCATION + " actors=" + KiwiGame.gameStage.placeableActorsList.size() + " ls=" + KiwiGame.loadingScreen.currentState);
        Actor sw = KiwiGame.uiStage.getWidget(WidgetId.HUD_SWITCH_LOCATION_BUTTON);
        System.out.println("XX switch btn=" + sw + " top=" + com.draviria.animaltown.ui.common.PopupGroup.getInstance().getTopPopUp());
        FluidStage snow = KiwiGame.gameStage;
        if (sw != null) GameHarness.tapActor(KiwiGame.uiStage, sw);
        ok = GameHarness.runUntil(() -> KiwiGame.gameStage != snow && GameHarness.townShown(), 60000);
        System.out.println("XX back ok=" + ok + " loc=" + Config.CURRENT_LOCATION + " actors=" + KiwiGame.gameStage.placeableActorsList.size());
        FluidStage home = KiwiGame.gameStage;
        ctrl(KeyEvent.KEYCODE_R);
        ok = GameHarness.runUntil(() -> KiwiGame.gameStage != home && GameHarness.townShown(), 60000);
        System.out.println("XX refresh ok=" + ok + " loc=" + Config.CURRENT_LOCATION + " actors=" + KiwiGame.gameStage.placeableActorsList.size());
    }
}
