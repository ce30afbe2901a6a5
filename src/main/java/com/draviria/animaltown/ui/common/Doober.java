/*
 * Credits a reward through an animation: the icon pops out, waits, flies to the HUD counter for
 * its resource, then adds its quantity to the user's resources and removes itself. The state moves
 * from POPPING_UP to WAITING, then FLYING, then COLLECTED. completed() advances it when an action
 * ends, act() runs the wait countdown and touchDown() cuts the wait short.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.Map;

/**
 * Reward icon in the UI stage's doober group. After its pop-out animation it waits a moment (or
 * until tapped), flies to its HUD counter and, on arrival, adds its amount to the user's
 * resources once. A null resource (e.g. a collectable, credited elsewhere) only flies.
 */
public class Doober extends TextureAssetImage implements OnActionCompleted {
    public enum DooberState { POPPING_UP, WAITING, FLYING, COLLECTED }

    private static final float WAIT_TIME = 1f;
    private static final float FLY_TIME = 0.6f;

    /**
     * Starts null, and completed() reacts only to POPPING_UP and FLYING, so a caller must set
     * POPPING_UP before the pop-out action ends for the wait and flight to follow.
     */
    public DooberState currentState;
    private final DbResource.Resource resource;
    private final int quantity;
    private float waitLeft;

    public Doober(GameAssetManager.TextureAsset icon, DbResource.Resource resource, int quantity) {
        super(icon);
        this.resource = resource;
        this.quantity = quantity;
        name = WidgetId.DOOBER.getName();
    }

    public static Doober getDoober(GameAssetManager.TextureAsset icon, DbResource.Resource resource, int quantity) {
        Doober doober = new Doober(icon, resource, quantity);
        // With no UI stage or doober group, the doober is returned unattached and the caller must
        // add it itself.
        Group group = KiwiGame.uiStage == null ? null : KiwiGame.uiStage.getDooberGroup();
        if (group != null) group.addActor(doober);
        return doober;
    }

    @Override
    public void completed(Action action) {
        if (currentState == DooberState.POPPING_UP) {
            currentState = DooberState.WAITING;
            waitLeft = WAIT_TIME;
        } else if (currentState == DooberState.FLYING) {
            collect();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The countdown runs only in WAITING. With WAIT_TIME 1 and a delta of 0.25 it reaches 0 on
        // the fourth frame. Because flyToHud leaves WAITING, the timer or a touch, whichever comes
        // first, starts the flight only once.
        if (currentState == DooberState.WAITING && (waitLeft -= delta) <= 0) flyToHud();
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        if (currentState == DooberState.WAITING) flyToHud();
        // The touch is consumed in every state, including while flying.
        return true;
    }

    private void flyToHud() {
        currentState = DooberState.FLYING;
        // Top centre of the UI viewport is the fallback target when there is no HUD or the
        // resource is null or has no HUD button.
        Vector2 target = new Vector2(Config.UI_VIEWPORT_WIDTH / 2f, Config.UI_VIEWPORT_HEIGHT);
        ActiveModeHud hud = KiwiGame.uiStage == null ? null : KiwiGame.uiStage.activeModeHud;
        WidgetId buttonId = resource == null ? null : ActiveModeHud.getResourceButton(resource);
        if (hud != null && buttonId != null) {
            Actor button = (Actor) hud.getCellByWidgetId(buttonId).getWidget();
            target = Utility.ActorUtils.toStageCoordinates(button, button.width / 2, button.height / 2);
        }
        // MoveTo places the bottom-left corner, so subtracting half the size puts the icon's
        // centre on the target. For example, a 40-wide icon aimed at x 300 moves to x 280. The
        // listener brings the end of the flight back to completed() in FLYING.
        action(MoveTo.$(target.x - width / 2, target.y - height / 2, FLY_TIME).setCompletionListener(this));
    }

    private void collect() {
        currentState = DooberState.COLLECTED;
        // A zero quantity skips the update. State is already COLLECTED here, so later completions
        // cannot credit the amount again.
        if (resource != null && quantity != 0) {
            Map<DbResource.Resource, Integer> difference = User.getNewResourceDifferenceMap();
            difference.put(resource, quantity);
            User.updateResourceCount(difference);
        }
        remove();
    }
}
