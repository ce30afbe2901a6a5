package com.draviria.lostisland;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstPlayJobTest {
    @Test
    public void explore() {
        GameHarness.start();
        PopUp intro = PopupGroup.findPopUp(WidgetId.FUE_INTRO_POPUP);
        System.out.println("XX intro=" + intro + " vis=" + (intro != null && intro.visible) + " top=" + PopupGroup.getInstance().getTopPopUp());
        try { java.lang.reflect.Field f = GuidedTaskGroup.class.getDeclaredField("taskIndex"); f.setAccessible(true); System.out.println("XX task=" + f.get(KiwiGame.uiStage.getGuidedTaskGroup()) + " pref=" + User.userPreferences.getBoolean("guided_tasks_done", false)); } catch (Exception e) { e.printStackTrace(); }
        System.out.println("XX uid=" + User.getUserId() + " pending=" + GuidedTaskGroup.hasPendingTasks());
        Actor ok = intro.findActor(WidgetId.FUE_OKAY_BUTTON.getName());
        System.out.println("XX ok=" + ok + " " + (ok == null ? "" : ok.x + "," + ok.y + " " + ok.width + "x" + ok.height));
        GameHarness.tapActor(KiwiGame.uiStage, ok);
        System.out.println("XX after intro=" + PopupGroup.findPopUp(WidgetId.FUE_INTRO_POPUP) + " top=" + PopupGroup.getInstance().getTopPopUp());
    }
}
