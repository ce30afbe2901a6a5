package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ContractPopUp;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: a tap on a finished building opens its contracts; taking one pays it and starts the timed activity. */
@RunWith(RobolectricTestRunner.class)
public class ContractJobTest {
    @Test
    public void contractStartsItsTimedActivity() {
        GameHarness.startReturning();
        PlaceableActor bakery = GameHarness.placed("bakery", "302");
        GameHarness.tapPlaced(bakery);
        PopUp popUp = PopupGroup.getInstance().getTopPopUp();
        assertTrue(popUp instanceof ContractPopUp);

        GameHarness.tapActor(KiwiGame.uiStage, popUp.findActor(WidgetId.SHOP_BUY_BUTTON.getName()));
        assertNull(PopupGroup.getInstance().getTopPopUp());
        assertEquals(490, User.getResourceCount(Resource.SILVER));
        assertEquals("zcontract", bakery.userAsset.getState().getActivity().id);
        assertEquals(1, bakery.userAsset.getContractLevel());
        assertTrue(GameHarness.runUntil(() -> bakery.isTransitioning, 10000));
        assertTrue(bakery.activityStatus.visible);
    }
}
