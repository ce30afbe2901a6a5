/*
 * Checks how clearing a border thicket reshapes the returning player's map. It confirms sea fog at
 * (0,11), forest at (1,11), and a cost-free border actor at (1,10). It then taps that actor and
 * waits for it to leave the stage. Finally it checks that the border moved to (1,11), forest to
 * (1,12), beach filled (0,11) and (0,12), and sea fog moved to (0,13).
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: clearing the thicket by the sea opens its tile, pushes the border out and moves the beach and sea fog up. */
@RunWith(RobolectricTestRunner.class)
public class ExpandMapJobTest {
    private static String at(int isoX, int isoY) {
        TileActor tile = TileActor.getTileActorAt(isoX, isoY, false);
        // Returns null both for a missing tile and for a tile with nothing placed on it, so the
        // assertNull later accepts either.
        return tile == null || tile.placedActor == null ? null : tile.placedActor.name;
    }

    @Test
    public void clearingAThicketExpandsTheMapAndTheSea() {
        GameHarness.startReturning();
        assertEquals("seafog", at(0, 11));
        assertEquals("forest", at(1, 11));
        PlaceableActor thicket = TileActor.getTileActorAt(1, 10, false).getPlaceableActor();
        assertTrue(thicket instanceof BorderActor);
        // The clearing state lists no costs for 1, so the tap needs no resources prepared
        // beforehand.
        assertTrue(thicket.userAsset.getState().getAllCosts(1).isEmpty());
        GameHarness.tapPlaced(thicket);
        // The thicket counts as gone once it has no parent. waitReal idles frames and sleeps for
        // up to 20 seconds of wall-clock time.
        assertTrue(GameHarness.waitReal(() -> thicket.parent == null, 20000));

        assertNull(at(1, 10));
        assertTrue(TileActor.getTileActorAt(1, 11, false).getPlaceableActor() instanceof BorderActor);
        assertEquals("forest", at(1, 12));
        assertEquals("beach", at(0, 11));
        assertEquals("beach", at(0, 12));
        assertEquals("seafog", at(0, 13));
    }
}
