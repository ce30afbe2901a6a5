/*
 * Sends helpers by tapping ground tiles. tapGroundAndWait requires the helper to be walking
 * straight after the tap, then idle on that tile. The first helper goes to (2,4). The woodshed is
 * started, and a tap on the pumpkin in state "102" then finds no free helper. The busy popup leads
 * to the market, where a pig costs 10 gold and is announced as a second helper. The pig is then
 * sent by a ground tap while the first helper is still busy.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor.ActionActorState;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.EveryonebusyPopup;
import com.draviria.animaltown.ui.popups.NewAnimalHelperPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: a tap on ground sends the nearest free helper; with none free the market offers one, which is announced. */
@RunWith(RobolectricTestRunner.class)
public class HelpersJobTest {
    private static void tapGroundAndWait(HelperActor helper, TileActor ground) {
        GameHarness.tapActor(KiwiGame.gameStage, ground);
        assertEquals(ActionActorState.WALKING, helper.getState());
        // Arrival needs both the base tile and the IDLE state: 10 seconds of frames, then as long
        // in real time.
        assertTrue(GameHarness.runUntil(() -> helper.getBasePrimaryTile() == ground && helper.getState() == ActionActorState.IDLE, 10000));
    }

    @Test
    public void groundTapSendsAFreeHelperAndABusyTownSellsAnother() {
        GameHarness.startReturning();
        HelperActor cow = Helper.getAllHelpers().get(0);
        tapGroundAndWait(cow, TileActor.getTileActorAt(2, 4));

        PlaceableActor woodshed = GameHarness.placed("woodshed", null);
        GameHarness.tapPlaced(woodshed);
        // The woodshed's transition takes the only helper, which is why the next asset tap brings
        // the busy popup.
        assertTrue(GameHarness.runUntil(() -> woodshed.isTransitioning, 10000));
        GameHarness.tapPlaced(GameHarness.placed("pumpkin", "102"));
        PopUp busy = GameHarness.topPopUp();
        assertTrue(busy instanceof EveryonebusyPopup);

        // Gold is read just before the purchase, so the pig's price can be checked as exactly 10.
        int gold = User.getResourceCount(Resource.GOLD);
        GameHarness.tapActor(KiwiGame.uiStage, busy.findActor(WidgetId.GO_TO_SHOP_BUTTON.getName()));
        assertEquals(KiwiGame.uiStage.market, GameHarness.topPopUp());
        Group pigItem = (Group) KiwiGame.uiStage.market.findActor("market_item_panel:pig");
        GameHarness.tapActor(KiwiGame.uiStage, pigItem.findActor(WidgetId.SHOP_BUY_BUTTON.getName()));
        PopUp announced = GameHarness.topPopUp();
        assertTrue(announced instanceof NewAnimalHelperPopup);
        assertEquals(gold - 10, User.getResourceCount(Resource.GOLD));
        assertEquals(2, Helper.getAllHelpers().size());
        HelperActor pig = Helper.getAllHelpers().get(1);
        assertEquals("pig", pig.getHelperId());

        GameHarness.tapActor(KiwiGame.uiStage, announced.findActor(WidgetId.CLOSE_BUTTON.getName()));
        assertEquals(null, GameHarness.topPopUp());
        // Picks a tile the pig is not standing on. If its base tile is (2,4) it goes to (1,4);
        // otherwise it goes to (2,4).
        TileActor ground = TileActor.getTileActorAt(pig.getBasePrimaryTile() == TileActor.getTileActorAt(2, 4) ? 1 : 2, 4);
        tapGroundAndWait(pig, ground);
        // The first helper is still BUSY, so the tap can only have been taken by the pig.
        assertEquals(ActionActorState.BUSY, cow.getState());
    }
}
