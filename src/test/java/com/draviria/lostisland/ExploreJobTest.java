/*
 * Explores the cave twice through its popup. In the first try a helper is made busy while the
 * popup is open, so Yes shows the everyone-busy popup and the axes stay at 5. After waiting for a
 * free helper, the second try shows the explore popup and spends one axe (5 to 4). The cave then
 * transitions until its state becomes "1002". XP must rise by 5, and either four wood collectables
 * or one extra rock must appear. rocks counts placed actors whose asset id is "rock".
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.ExploreSinkerPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the cave's explore popup takes its axe and starts exploring; the rewards come out when it ends. */
@RunWith(RobolectricTestRunner.class)
public class ExploreJobTest {
    private static int rocks() {
        int count = 0;
        for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
            if (actor.userAsset != null && actor.userAsset.getAsset().id.equals("rock")) count++;
        }
        return count;
    }

    @Test
    public void explorePaysStartsAndRewards() {
        GameHarness.startReturning();
        PlaceableActor cave = GameHarness.placed("cave", null);
        // The helper is taken while the popup is open: Yes starts nothing and takes no axe.
        GameHarness.tapPlaced(cave);
        Helper.actWithNearestFreeHelper(TileActor.getTileActorAt(9, 9));
        GameHarness.tapActor(KiwiGame.uiStage, GameHarness.topPopUp().findActor(WidgetId.YES_BUTTON.getName()));
        assertTrue(GameHarness.topPopUp() instanceof EveryonebusyPopup);
        assertEquals(5, User.getResourceCount(Resource.AXE));
        GameHarness.key(KeyEvent.KEYCODE_BACK);
        // Waits until a helper near the cave's base tile is free again: up to 20 seconds of
        // frames, then as long in real time.
        assertTrue(GameHarness.runUntil(() -> Helper.getNearestFreeHelper(cave.getBasePrimaryTile()) != null, 20000));
        // XP and the rock count are taken just before the second try, so the later checks measure
        // only this exploration.
        int xp = User.getResourceCount(Resource.XP), rocks = rocks();
        GameHarness.tapPlaced(cave);
        PopUp popUp = GameHarness.topPopUp();
        assertTrue(popUp instanceof ExploreSinkerPopUp);
        GameHarness.tapActor(KiwiGame.uiStage, popUp.findActor(WidgetId.YES_BUTTON.getName()));
        // A successful Yes closes every popup, unlike the busy case.
        assertNull(GameHarness.topPopUp());
        assertEquals(4, User.getResourceCount(Resource.AXE));
        assertTrue(GameHarness.runUntil(() -> cave.isTransitioning, 10000));

        // The state change happens on the device clock, so this waits up to 30 seconds of real
        // time.
        assertTrue(GameHarness.waitReal(() -> cave.userAsset.getState().id.equals("1002"), 30000));
        assertTrue(GameHarness.runUntil(() -> User.getResourceCount(Resource.XP) == xp + 5, 10000));
        // Either reward outcome passes: four wood collectables, or one more placed rock than
        // before.
        assertTrue(User.getCollectableCount("woodcollectable") == 4 || rocks() == rocks + 1);
    }
}
