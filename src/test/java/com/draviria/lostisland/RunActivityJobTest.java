/*
 * Follows one pumpkin harvest by the first helper, the cow. The tap sends the cow walking and
 * makes the pumpkin untouchable. Once the pumpkin is transitioning, the cow is BUSY about one tile
 * away and the progress bar shows. When the pumpkin leaves the stage two doobers appear, and only
 * after they are gone are 15 silver and 3 XP added, the helper released and the cow idle.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor.ActionActorState;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: a tap on a ripe pumpkin sends the helper; the countdown runs; its rewards pop out and are added. */
@RunWith(RobolectricTestRunner.class)
public class RunActivityJobTest {
    @Test
    public void harvestRunsAndPaysItsRewards() {
        GameHarness.startReturning();
        PlaceableActor pumpkin = GameHarness.placed("pumpkin", "102");
        HelperActor cow = Helper.getAllHelpers().get(0);
        int silver = User.getResourceCount(Resource.SILVER), xp = User.getResourceCount(Resource.XP);

        GameHarness.tapPlaced(pumpkin);
        assertEquals(ActionActorState.WALKING, cow.getState());
        // The pumpkin stops taking touches as soon as the helper is sent.
        assertFalse(pumpkin.touchable);
        assertTrue(GameHarness.runUntil(() -> pumpkin.isTransitioning, 10000));
        assertEquals(ActionActorState.BUSY, cow.getState());
        // The busy cow stands 1 tile from the pumpkin, within 0.5.
        assertEquals(1, cow.getBasePrimaryTile().distanceFrom(pumpkin.getBasePrimaryTile()), 0.5f);
        assertTrue(pumpkin.activityStatus.visible);
        // The progress bar's container sits inside the activity status.
        assertEquals(pumpkin.activityStatus, pumpkin.activityStatus.progressBarContainer.parent);

        // The harvest counts as over once the pumpkin has no parent, meaning it has left the
        // stage.
        assertTrue(GameHarness.waitReal(() -> pumpkin.parent == null, 10000));
        Group doobers = KiwiGame.uiStage.getDooberGroup();
        assertEquals(2, doobers.getActors().size());
        // While the two doobers show, silver is still the starting amount; rewards are added only
        // once they are collected.
        assertEquals(silver, User.getResourceCount(Resource.SILVER));
        assertTrue(GameHarness.runUntil(() -> doobers.getActors().isEmpty(), 10000));
        assertEquals(silver + 15, User.getResourceCount(Resource.SILVER));
        assertEquals(xp + 3, User.getResourceCount(Resource.XP));
        assertNull(Helper.getAssignedHelper(pumpkin));
        assertEquals(ActionActorState.IDLE, cow.getState());
    }
}
