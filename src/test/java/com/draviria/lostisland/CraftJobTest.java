/*
 * Checks crafting in the workshop. The craft popup's default craft should stop at the plank cap
 * with CraftLimitReachedPopup and spend nothing. With the tea tab selected, the first craft tap
 * buys the missing axes with gold, and the second spends a plank, silver and the axes, closes the
 * popup and starts a 10-unit craft.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.crafting.CraftPopup;
import com.draviria.animaltown.crafting.CraftTabFriendContainer;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.CraftLimitReachedPopup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the workshop's craft popup stops at the plank cap, and crafts tea after buying the missing axe. */
@RunWith(RobolectricTestRunner.class)
public class CraftJobTest {
    private static PopUp top() {
        return GameHarness.topPopUp();
    }

    /**
     * Searches the group tree depth first, in child order, for the CraftTabFriendContainer whose
     * craft item has the given id. Returns null if none is found.
     */
    private static Actor tab(Group group, String craftitemId) {
        for (Actor actor : group.getActors()) {
            if (actor instanceof CraftTabFriendContainer && ((CraftTabFriendContainer) actor).getCraftitem().id.equals(craftitemId)) return actor;
            Actor found = actor instanceof Group ? tab((Group) actor, craftitemId) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Taps the craft button of whatever popup is on top.
     */
    private static void tapCraftButton() {
        GameHarness.tapActor(KiwiGame.uiStage, top().findActor(WidgetId.CRAFT_BUTTON.getName()));
    }

    @Test
    public void craftStopsAtTheCapAndCraftsAfterBuyingMissingParts() {
        GameHarness.startReturning();
        PlaceableActor workshop = GameHarness.placed("workshop", null);
        GameHarness.tapPlaced(workshop);
        assertTrue(top() instanceof CraftPopup);
        tapCraftButton();
        assertTrue(top() instanceof CraftLimitReachedPopup);
        GameHarness.tapActor(KiwiGame.uiStage, top().findActor(WidgetId.CLOSE_BUTTON.getName()));
        assertNull(top());
        // Closing the limit popup leaves no popup open and the planks untouched at 3.
        assertEquals(3, User.getCollectableCount("plankcollectable"));

        GameHarness.tapPlaced(workshop);
        GameHarness.tapActor(KiwiGame.uiStage, tab(top(), "tea"));
        // With axes missing, the first tap is expected to buy them, leaving 14 gold and 6 axes.
        tapCraftButton();
        assertEquals(14, User.getResourceCount(Resource.GOLD));
        assertEquals(6, User.getResourceCount(Resource.AXE));
        // The second tap crafts the tea: planks go from 3 to 2, silver ends at 480 and all 6 axes
        // are used.
        tapCraftButton();
        assertNull(top());
        assertEquals(2, User.getCollectableCount("plankcollectable"));
        assertEquals(480, User.getResourceCount(Resource.SILVER));
        assertEquals(0, User.getResourceCount(Resource.AXE));
        assertTrue(GameHarness.runUntil(() -> workshop.isTransitioning, 10000));
        assertEquals("tea's craft time", 10, workshop.userAsset.getActivityDuration());
    }
}
