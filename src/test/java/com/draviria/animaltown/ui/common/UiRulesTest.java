/*
 * Checks the shared UI building blocks against a running game: tap routing from a Container to its
 * listener, popup stacking and back handling in PopupGroup, step scrolling in StepScrollPane,
 * particle emitter setup and the doober reward flow. The @Before method starts a game for a
 * returning player, so KiwiGame.uiStage, the popup group and the user's resources exist before
 * each test. Most tests drive widgets directly, and the click test sends simulated taps through
 * the stage.
 */
package com.draviria.animaltown.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.SettingsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.lostisland.GameHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rules of the UI building blocks: button clicks, popup stacking, doober rewards. */
@RunWith(RobolectricTestRunner.class)
public class UiRulesTest {
    @Before
    public void startGame() {
        GameHarness.startReturning();
    }

    @Test
    public void tappedButtonTellsTheListenerItsOwnWidgetId() {
        // Each click is recorded as "id:suffix" in tap order, so one list assertion checks both
        // the order and the suffix each button reported.
        final List<String> clicks = new ArrayList<String>();
        Container container = new Container();
        container.setListener(new IClickListener() {
            public void click(WidgetId widgetId) {
                clicks.add(widgetId + ":" + widgetId.getSuffix());
            }

            public void focus() {
            }

            public void unfocus() {
            }
        });
        // Both buttons use the CONTRACT_ITEM id. The second setSuffix call runs after the first
        // button is built, so the expected "CONTRACT_ITEM:1" shows that the first button keeps the
        // suffix it was created with.
        Actor first = container.addImageButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CONTRACT_ITEM.setSuffix("1")).getWidget();
        Actor second = container.addImageButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.CONTRACT_ITEM.setSuffix("2")).getWidget();
        // Sizing the container to its preferred size and moving it onto the stage gives it real
        // bounds, so the taps can hit the buttons.
        container.width = container.getPrefWidth();
        container.height = container.getPrefHeight();
        container.x = 200;
        container.y = 200;
        KiwiGame.uiStage.addActor(container);

        GameHarness.tapActor(KiwiGame.uiStage, first);
        GameHarness.tapActor(KiwiGame.uiStage, second);
        assertEquals(Arrays.asList("CONTRACT_ITEM:1", "CONTRACT_ITEM:2"), clicks);
    }

    @Test
    public void backClosesTheTopPopupFirstAndAReshownPopupComesOnTop() {
        PopupGroup group = PopupGroup.getInstance();
        PopUp settings = new SettingsPopUp(), busy = new EveryonebusyPopup();
        // Activating settings, then busy, stacks busy on top. Activating settings a second time is
        // expected to lift it above busy instead of leaving it underneath.
        settings.activate();
        busy.activate();
        assertSame(busy, group.getTopPopUp());
        settings.activate();
        assertSame(settings, group.getTopPopUp());

        // onBackPressed returns true when it closed a popup. The first call closes settings and
        // removes it from the group, the second closes busy, and the third finds nothing and
        // returns false.
        assertTrue(group.onBackPressed());
        assertNull(PopupGroup.findPopUp(WidgetId.SETTINGS_POPUP));
        assertSame(busy, group.getTopPopUp());
        assertTrue(group.onBackPressed());
        assertNull(group.getTopPopUp());
        assertFalse(group.onBackPressed());
    }

    @Test
    public void downStepIsTheHeightOfTheRowAtTheViewBottom() {
        VerticalContainer rows = new VerticalContainer();
        // Builds five rows of heights 100, 100, 70, 40 and 40, shown in a 100-high view scrolled
        // to 150.
        for (int rowHeight : new int[] {100, 100, 70, 40, 40}) rows.add(new Container(10, rowHeight));
        StepScrollPane pane = new StepScrollPane(rows, "pane");
        pane.width = 300;
        pane.height = 100;
        pane.setScrollY(150);
        // A frame with no elapsed time lets the pane apply the scroll of 150 before the step is
        // worked out.
        pane.act(0);
        pane.stepScrollDown();
        // Forty frames of 0.01 s give the step animation 0.4 s to settle. The delta of 3 in the
        // assertion allows for it stopping just short.
        for (int i = 0; i < 40; i++) pane.act(0.01f);
        // The row under the view's bottom edge is expected to be the 70-high one, so the scroll
        // should end at 150 - 70 = 80.
        assertEquals(150 - 70, pane.getScrollY(), 3);
    }

    @Test
    public void anEmitterPlacedByPositionChangesItsCountAndEffect() {
        particleEmitter emitter = new particleEmitter(0, 100, 50, 0, 3);
        // The new emitter's effect should hold exactly one emitter. The calls that follow only
        // have to run without throwing.
        assertEquals(1, emitter.effect.getEmitters().size);
        emitter.generateNew(10, 10, 5);
        emitter.changeEffect();
    }

    @Test
    public void tappedDooberAddsItsRewardOnce() {
        int gold = User.getResourceCount(Resource.GOLD);
        Doober doober = Doober.getDoober(Resource.GOLD.getDooberTextureAsset(), Resource.GOLD, 7);
        // Forcing POPPING_UP and finishing that animation with completed(null) makes the doober
        // tappable. Tapping twice checks that a second tap does not pay twice.
        doober.currentState = Doober.DooberState.POPPING_UP;
        doober.completed(null);
        doober.touchDown(0, 0, 0);
        doober.touchDown(0, 0, 0);
        assertTrue(GameHarness.runUntil(() -> doober.currentState == Doober.DooberState.COLLECTED, 5000));
        // Finishing the collect animation and idling lets the reward land and the doober leave its
        // parent. Gold should rise by exactly 7.
        doober.completed(null);
        GameHarness.idle(2000);
        assertEquals(gold + 7, User.getResourceCount(Resource.GOLD));
        assertNull(doober.parent);
    }
}
