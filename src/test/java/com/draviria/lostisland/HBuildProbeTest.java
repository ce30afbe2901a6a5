package com.draviria.lostisland;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.*;
import com.draviria.animaltown.crafting.*;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.*;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HBuildProbeTest {
    static void p(String s) { System.out.println("PROBE " + s); }
    static String top() { PopUp t = PopupGroup.getInstance().getTopPopUp(); return t == null ? "none" : t.name + "/" + t.getClass().getSimpleName(); }
    static String res() { return "gold=" + User.getResourceCount(Resource.GOLD) + " silver=" + User.getResourceCount(Resource.SILVER) + " axe=" + User.getResourceCount(Resource.AXE) + " cheer=" + User.getResourceCount(Resource.CHEER) + " xp=" + User.getResourceCount(Resource.XP) + " wood=" + User.getCollectableCount("woodcollectable") + " plank=" + User.getCollectableCount("plankcollectable"); }
    static void tapUi(WidgetId id) { GameHarness.tapActor(KiwiGame.uiStage, PopupGroup.getInstance().getTopPopUp().findActor(id.getName())); }
    private static Actor tab(Group group, String craftitemId) {
        for (Actor actor : group.getActors()) {
            if (actor instanceof CraftTabFriendContainer && ((CraftTabFriendContainer) actor).getCraftitem().id.equals(craftitemId)) return actor;
            Actor found = actor instanceof Group ? tab((Group) actor, craftitemId) : null;
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void probe() {
        GameHarness.startReturning();
        final UpgradeableActor bakery = (UpgradeableActor) GameHarness.placed("bakery", "302");
        final UpgradeableActor site = (UpgradeableActor) GameHarness.placed("bakery", "301");
        p("site icon " + (site.upgradeButton == null ? null : site.upgradeButton.visible));
        try {
            GameHarness.tapActor(KiwiGame.gameStage, bakery.upgradeButton);
            tapUi(WidgetId.UPGRADE_CONFIRM_BUTTON); tapUi(WidgetId.UPGRADE_CONFIRM_BUTTON);
            p("upgrade started " + top() + " icon " + bakery.upgradeButton.visible);
            GameHarness.waitReal(() -> bakery.userAsset.getLevel() == 2, 20000);
            p("upgraded level " + bakery.userAsset.getLevel() + " icon " + bakery.upgradeButton.visible + " " + res());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try {
            GameHarness.tapPlaced(site);
            p("site top " + top());
            tapUi(WidgetId.COMPLETE_ASSET_POPUP_MAIN_BUTTON);
            GameHarness.waitReal(() -> site.userAsset.getState().id.equals("302"), 40000);
            p("site state " + site.userAsset.getState().id + " trans " + site.isTransitioning + " " + res() + " top " + top());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        try {
            GameHarness.tapPlaced(bakery);
            p("contract top " + top());
            tapUi(WidgetId.SHOP_BUY_BUTTON);
            GameHarness.waitReal(() -> bakery.userAsset.getState().id.equals("305"), 45000);
            p("contract state " + bakery.userAsset.getState().id + " " + res());
            GameHarness.waitReal(() -> bakery.userAsset.getState().id.equals("302"), 15000);
            GameHarness.idle(5000);
            p("contract state " + bakery.userAsset.getState().id + " " + res() + " top " + top());
        } catch (Throwable t) { t.printStackTrace(System.out); }
        final PlaceableActor ws = GameHarness.placed("workshop", null);
        try {
            GameHarness.tapPlaced(ws);
            GameHarness.tapActor(KiwiGame.uiStage, tab(PopupGroup.getInstance().getTopPopUp(), "tea"));
            tapUi(WidgetId.CRAFT_BUTTON); tapUi(WidgetId.CRAFT_BUTTON);
            p("craft top " + top() + " " + res());
            GameHarness.waitReal(() -> ws.userAsset.getState().id.equals("702"), 30000);
            p("craft state " + ws.userAsset.getState().id + " trans " + ws.isTransitioning + " " + res());
            GameHarness.tapPlaced(ws);
            p("harvest tap top " + top());
            GameHarness.waitReal(() -> ws.userAsset.getState().id.equals("701"), 20000);
            GameHarness.idle(5000);
            p("harvested state " + ws.userAsset.getState().id + " " + res() + " top " + top());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
