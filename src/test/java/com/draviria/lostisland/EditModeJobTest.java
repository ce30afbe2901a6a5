/*
 * Runs one edit-mode session using the GameHarness touch helpers. It opens edit mode from the HUD,
 * drags a cottage onto the first free 2x2 spot, then flips and stores it. It then sells two other
 * assets, checks the silver gained, and leaves edit mode. The static tile helper turns a tile's
 * centre into the y-down screen point that drag expects. The flip, store and sell buttons are each
 * tapped on the edit context menu right after tapping the asset they should act on.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.draviria.animaltown.FluidStage;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: in edit mode an asset is selected, dragged to free ground, flipped, stored; another is sold. */
@RunWith(RobolectricTestRunner.class)
public class EditModeJobTest {
    /** The y-down screen point of a tile's centre. */
    private static Vector2 tile(int isoX, int isoY) {
        TileActor t = TileActor.getTileActorAt(isoX, isoY);
        // Takes the centre of the tile's box in world coordinates and converts it with the stage's
        // worldToScreen, which yields y-up screen coordinates.
        Vector2 s = KiwiGame.gameStage.worldToScreen(t.x + t.width / 2, t.y + t.height / 2);
        // Flips to y-down in place. For example, on a 480-pixel-high screen, y 100 becomes 480 - 1
        // - 100 = 379.
        return s.set(s.x, Gdx.graphics.getHeight() - 1 - s.y);
    }

    @Test
    public void moveFlipStoreAndSellInEditMode() {
        GameHarness.startReturning();
        FluidStage town = KiwiGame.gameStage;
        ContextMenu menu = KiwiGame.uiStage.editModeContextMenu;
        // The edit button is tapped only after the vertical HUD toggle and a second of idle
        // frames.
        GameHarness.tapUi(KiwiGame.uiStage.root, "hud_vertical_toggle_button");
        GameHarness.idle(1000);
        GameHarness.tapUi(KiwiGame.uiStage.root, "hud_edit_button");
        assertTrue(town.editMode);

        PlaceableActor cottage = GameHarness.placed("cottage", null);
        GameHarness.tapPlaced(cottage);
        assertEquals(cottage, town.contextSelectedActor);
        assertTrue(menu.visible);
        TileActor free = null;
        // Walks a 9x9 grid row by row from i = 1 (so (0,0) is skipped); i = 10 gives tile (1,1).
        // The loop stops at the first tile that is available for 2x2. If none is, free stays null
        // and the test fails at the drag.
        for (int i = 1; free == null && i < 81; i++) {
            TileActor t = TileActor.getTileActorAt(i % 9, i / 9);
            if (t != null && t.isAvailable(2, 2)) free = t;
        }
        // Grabs the cottage by its far tile (base + 1, 1) and drops it with the same offset.
        Vector2 from = tile(cottage.userAsset.xpos + 1, cottage.userAsset.ypos + 1), to = tile(free.isoX + 1, free.isoY + 1);
        GameHarness.drag(from.x, from.y, to.x, to.y);
        // The base moving to the free tile shows that the (1,1) grab offset was kept through the
        // drop.
        assertEquals(free.isoX, cottage.userAsset.xpos);
        assertEquals(free.isoY, cottage.userAsset.ypos);
        GameHarness.tapUi(menu, "edit_flip_button");
        assertTrue(cottage.userAsset.flipStatus);
        GameHarness.tapUi(menu, "edit_store_button");
        // Storing needs a confirmation, given through the popup's move_main_button.
        GameHarness.tapUi(GameHarness.topPopUp(), "move_main_button");
        assertTrue(cottage.userAsset.isInventoryItem);
        assertFalse(town.placeableActorsList.contains(cottage));

        PlaceableActor path = GameHarness.placed("stone_path", null);
        // Silver is read before either sale, so the stone path must add 5 and the flower bed 24
        // more, for silver + 29 in all.
        int silver = User.getResourceCount(Resource.SILVER);
        GameHarness.tapPlaced(path);
        GameHarness.tapUi(menu, "edit_sell_button");
        GameHarness.tapUi(GameHarness.topPopUp(), "sell_main_button");
        assertFalse(town.placeableActorsList.contains(path));
        assertEquals(silver + 5, User.getResourceCount(Resource.SILVER));
        PlaceableActor bed = GameHarness.placed("flower_bed", null);
        GameHarness.tapPlaced(bed);
        GameHarness.tapUi(menu, "edit_sell_button");
        GameHarness.tapUi(GameHarness.topPopUp(), "sell_main_button");
        assertEquals("sold at its sale price", silver + 5 + 24, User.getResourceCount(Resource.SILVER));

        // Leaving edit mode goes through the edit HUD's complete button.
        GameHarness.tapUi(KiwiGame.uiStage.editModeHud, "edit_complete_button");
        assertFalse(town.editMode);
    }
}
