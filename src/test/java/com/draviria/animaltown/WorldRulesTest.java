/*
 * Checks the map's rules on one started town through a single test that runs six checks in a fixed
 * order, because they share the map. The path piece the drop check leaves on (4, 8) is the one the
 * next check moves, and the last check builds the town again from user data. The checks cover path
 * finding, draw order, drops, path pieces that turn with their neighbours, cached border art, and
 * a rebuild that must end.
 */
package com.draviria.animaltown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.lostisland.GameHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules of the map: walking around what stands on it, drawing order, and where things may go. */
@RunWith(RobolectricTestRunner.class)
public class WorldRulesTest {
    @Test
    public void worldRules() throws InterruptedException {
        GameHarness.startReturning();
        pathGoesAroundABuildingAndNoneLeadsIntoAWalledTile();
        aBuildingBehindAnotherIsDrawnFirst();
        aDropOnAnOccupiedTileIsRefused();
        aPathPieceMovedAwayReshapesItsOldNeighbours();
        forestArtFollowsItsPositionAndIsCachedOnce();
        anOrphanThicketAtTheMapEdgeIsClearedWithoutEndlessWalk();
    }

    private static TileActor tile(int x, int y) {
        return TileActor.getTileActorAt(x, y);
    }

    private void pathGoesAroundABuildingAndNoneLeadsIntoAWalledTile() {
        PlaceableActor woodshed = GameHarness.placed("woodshed", null);
        PathFinder finder = new PathFinder();
        // From (5, 4) to (5, 7) the path takes five steps around the woodshed. Each step must be
        // walkable and outside the woodshed's base tiles, and the fifth must be the goal.
        finder.setStartAndGoal(tile(5, 4), tile(5, 7));
        assertEquals(5, finder.getFinalPathLength());
        TileActor step = tile(5, 4);
        for (int i = 0; i < 5; i++) {
            step = finder.getNextTile(step);
            assertTrue(step.isWalkable());
            assertTrue(!woodshed.allBaseTiles.contains(step));
        }
        assertEquals(tile(5, 7), step);

        // With (4, 1) and (4, 3) locked to the woodshed, (4, 2) has no way in: the length is 0 and
        // there is no next tile. Unlocking them afterwards gives the later checks the same map.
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
        // Precondition: the cave's bottom lies below the bakery's top, and the bakery starts left
        // of the cave's right edge. With that overlap, the cave must come earlier in the sorted
        // list so it is drawn first.
        assertTrue(cave.y < bakery.y + bakery.height && bakery.x < cave.x + cave.width);
        List<PlaceableActor> order = IsometricRenderer.getSortedActors();
        assertTrue(order.indexOf(cave) < order.indexOf(bakery));
    }

    private void aDropOnAnOccupiedTileIsRefused() {
        PlaceableActor path = KiwiGame.gameStage.placeableActorsList.stream()
                .filter(a -> a.getBasePrimaryTile() == tile(5, 8)).findFirst().get();
        KiwiGame.gameStage.startEditMode();
        // (6, 8) holds another piece, so the drop is refused. The piece stays selected, on (5, 8)
        // with xpos 5, centred on that tile: x = tile.x - (width/2 - tile.width/2), so a tile at
        // 100 of width 64 with a piece of width 128 gives 68.
        dragFromTo(path, tile(5, 8), tile(6, 8));
        assertEquals(path, KiwiGame.gameStage.contextSelectedActor);
        assertEquals(tile(5, 8), path.getBasePrimaryTile());
        assertEquals(5, path.userAsset.xpos);
        assertEquals(path.x, tile(5, 8).x - (path.width / 2 - tile(5, 8).width / 2), 0.01f);
        assertTrue(tile(6, 8).placedActor != path);

        // (4, 8) is free, so the move succeeds: the base tile and xpos change, and (5, 8) is left
        // empty.
        dragFromTo(path, tile(5, 8), tile(4, 8));
        assertEquals(tile(4, 8), path.getBasePrimaryTile());
        assertEquals(4, path.userAsset.xpos);
        assertNull(tile(5, 8).placedActor);
    }

    private void aPathPieceMovedAwayReshapesItsOldNeighbours() {
        PlaceableActor moved = tile(4, 8).placedActor, below = tile(6, 8).placedActor;
        // On (6, 9), next to the piece on (6, 8), the moved piece makes that piece turn; moved on
        // to (4, 9), it leaves it alone, and it turns back.
        moveAndDrop(moved, tile(6, 9));
        assertTrue("a piece with one above turns", below.isFlipped());
        moveAndDrop(moved, tile(4, 9));
        assertEquals(tile(4, 9), moved.getBasePrimaryTile());
        assertFalse("left alone it turns back", below.isFlipped());
    }

    /** Grabs the actor at its base tile, moves it onto the target and lets go of it there. */
    private static void moveAndDrop(PlaceableActor actor, TileActor to) {
        TileActor from = actor.getBasePrimaryTile();
        // The grab point is the centre of the base tile in the actor's own coordinates, and the
        // drag moves it by the tile-to-tile offset. Removing the context actor ends the selection,
        // so the next move starts fresh.
        float x = from.x + from.width / 2 - actor.x, y = from.y + from.height / 2 - actor.y;
        actor.touchDown(x, y, 0);
        actor.touchDragged(x + to.x - from.x, y + to.y - from.y, 0);
        actor.touchUp(x + to.x - from.x, y + to.y - from.y, 0);
        KiwiGame.gameStage.removeContextActor();
    }

    /** Pieces with the same art share its one cached image. */
    private void forestArtFollowsItsPositionAndIsCachedOnce() {
        Map<String, TextureAsset> cached = new HashMap<String, TextureAsset>();
        for (PlaceableActor actor : KiwiGame.gameStage.placeableActorsList) {
            if (!(actor instanceof SecondBorderActor) || !actor.name.equals(Config.SECOND_BORDER_NAME)) continue;
            TileActor at = actor.getBasePrimaryTile();
            // The art name is the text before " > " in the asset's text form, and it must end in
            // the index the position model gives for the tile's iso position. assertSame requires
            // every piece with that name to hold the same TextureAsset object, and more than two
            // names must appear.
            String art = actor.getAsset().toString().split(" > ")[0];
            assertTrue(art, art.endsWith("-" + User.secondBorderActorPositionModel.getIndexForPosition(at.isoX, at.isoY)));
            if (!cached.containsKey(art)) cached.put(art, actor.getAsset());
            assertSame(art, cached.get(art), actor.getAsset());
        }
        assertTrue(cached.size() > 2);
    }

    /** The town is built again with one more thicket, alone beyond the ring; the build must end. */
    private void anOrphanThicketAtTheMapEdgeIsClearedWithoutEndlessWalk() throws InterruptedException {
        // The orphan copies the state of the piece on (10, 5) and stands at (15, 5);
        // userDataWrapper is then pointed at the userData that holds it.
        UserAsset orphan = new UserAsset(tile(10, 5).placedActor.userAsset.getState(), 15, 5);
        User.userData.userAssets.add(orphan);
        User.userDataWrapper = User.userData;
        Throwable[] failure = new Throwable[1];
        // The build runs on its own thread, joined for at most 30 s, so an endless walk fails the
        // test instead of hanging it. The array holds any Throwable, since a lambda cannot assign
        // a local. Afterwards, getTileActorAt(17, 5, false) must find no tile.
        Thread build = new Thread(() -> {
            try {
                new UserAssetRenderer().initialize();
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        build.start();
        build.join(30000);
        assertFalse("the walk along the row ends at the map's edge", build.isAlive());
        assertNull(failure[0]);
        assertNull(TileActor.getTileActorAt(17, 5, false));
    }

    /** Drags the actor by the screen offset between two tiles. */
    private static void dragFromTo(PlaceableActor actor, TileActor from, TileActor to) {
        float[] start = GameHarness.screenPoint(KiwiGame.gameStage, actor);
        float[] a = GameHarness.screenPoint(KiwiGame.gameStage, from), b = GameHarness.screenPoint(KiwiGame.gameStage, to);
        GameHarness.drag(start[0], start[1], start[0] + b[0] - a[0], start[1] + b[1] - a[1]);
    }
}
