/*
 * Starts the game as a fresh player and prints its state after a second of frames. It prints the
 * user id, XP level and count, every resource count, the number of placed actors, and the name of
 * each visible popup. Nothing is asserted, so it fails only if GameHarness.start finds that the
 * town did not load.
 */
package com.draviria.lostisland;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the game under Robolectric and prints what the player sees. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        GameHarness.start();
        GameHarness.idle(1000);
        System.out.println("== Town loaded for user " + User.getUserId());
        System.out.println("Level " + User.getLevel(Resource.XP) + ", XP " + User.getResourceCount(Resource.XP));
        for (Resource resource : Resource.values()) {
            System.out.println(resource + ": " + User.getResourceCount(resource));
        }
        System.out.println("Placed assets: " + KiwiGame.gameStage.placeableActorsList.size());
        for (com.badlogic.gdx.scenes.scene2d.Actor popup : PopupGroup.getInstance().getActors()) {
            if (popup.visible) System.out.println("Open popup: " + popup.name);
        }
    }
}
