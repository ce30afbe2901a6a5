package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.lostisland.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules of the map: walking around what stands on it, drawing order, and where things may go. */
@RunWith(RobolectricTestRunner.class)
public class WorldRulesTest {
    @Test
    public void worldRules() {
        GameHarness.startReturning();
        pathGoesAroundABuildingAndNoneLeadsIntoAWalledTile();
        aBuildingBehindAnotherIsDrawnFirst();
        aDropOnAnOccupiedTileIsRefused();
    }

    private static TileActor tile(int x, int y) {
        return TileActor.getTileActorAt(x, y);
    }

    private void pathGoesAroundABuildingAndNoneLeadsIntoAWalledTile() {
        PlaceableActor woodshed = GameHarness.placed("woodshed", null);
        PathFinder finder = new PathFinder();
        finder.setStartAndGoal(tile(5, 4), tile(5, 7));
        assertEquals(5, finder.getFinalPathLength());
        TileActor step = tile(5, 4);
        for (int i = 0; i < 5; i++) {
            step = finder.getNextTile(step);
            assertTrue(step.isWalkable());
            assertTrue(!woodshed.allBaseTiles.contains(step));
        }
        assertEquals(tile(5, 7), step);

        tile(4, 1).lock(woodshed);
        tile(4, 3).lock(woodshed);
        finder.setStartAndGoal(tile(5, 4), tile(4, 2));
        assertEquals(0, finder.getFinalPathLength());
        assertNull(finder.getNextTile(tile(5, 4)));
        tile(4, 1).unlock();
        tile(4, 3).unlock();
    }

    private void aBuildingBehindAnotherIsDrawnFirst() {
        PlaceableActor cave = GameHarness.placed("cave", null), bakery = GameHarness.placed("bakery", null);
        assertTrue(cave.y < bakery.y + bakery.height && bakery.x < cave.x + cave.width);
        List<PlaceableActor> order = IsometricRenderer.getSortedActors();
        assertTrue(order.indexOf(cave) < order.indexOf(bakery));
    }

    private void aDropOnAnOccupiedTileIsRefused() {
        PlaceableActor path = KiwiGame.gameStage.placeableActorsList.stream()
                .filter(a -> a.getBasePrimaryTile() == tile(5, 8)).findFirst().get();
        KiwiGame.gameStage.startEditMode();
        dragFromTo(path, tile(5, 8), tile(6, 8));
        assertEquals(path, KiwiGame.gameStage.contextSelectedActor);
        assertEquals(tile(5, 8), path.getBasePrimaryTile());
        assertEquals(5, path.userAsset.xpos);
        assertEquals(path.x, tile(5, 8).x - (path.width / 2 - tile(5, 8).width / 2), 0.01f);
        assertTrue(tile(6, 8).placedActor != path);

        dragFromTo(path, tile(5, 8), tile(4, 8));
        assertEquals(tile(4, 8), path.getBasePrimaryTile());
        assertEquals(4, path.userAsset.xpos);
        assertNull(tile(5, 8).placedActor);
    }

    /** Drags the actor by the screen offset between two tiles. */
    private static void dragFromTo(PlaceableActor actor, TileActor from, TileActor to) {
        float[] start = GameHarness.screenPoint(KiwiGame.gameStage, actor);
        float[] a = GameHarness.screenPoint(KiwiGame.gameStage, from), b = GameHarness.screenPoint(KiwiGame.gameStage, to);
        GameHarness.drag(start[0], start[1], start[0] + b[0] - a[0], start[1] + b[1] - a[1]);
    }
}
