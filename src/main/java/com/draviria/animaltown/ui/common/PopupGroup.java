package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.FixedStage;
import com.draviria.animaltown.KiwiGame;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup layer of the UI stage. Popups stack in the order shown; only the top visible one takes
 * input, and it also takes touches that miss it, so nothing under it is reached. Registered popups
 * stay findable while deactivated; stashed ones are dropped. Popups that may not display yet wait
 * in a queue until activateWaitQPopup.
 */
public class PopupGroup extends Group {
    private static PopupGroup instance;
    private final List<PopUp> popUps = new ArrayList<PopUp>();
    private final List<PopUp> waitQueue = new ArrayList<PopUp>();

    private PopupGroup() {
        super(WidgetId.VISIBLE_POPUP_GROUP.getName());
    }

    /** On the UI stage from the start, so popups shown while loading (the update prompt) take touches. */
    public static void initialize() {
        instance = new PopupGroup();
        if (KiwiGame.uiStage != null) KiwiGame.uiStage.addActor(instance);
    }

    public static PopupGroup getInstance() {
        if (instance == null) initialize();
        return instance;
    }

    public static void addPopUp(PopUp popUp) {
        getInstance().show(popUp);
    }

    public static PopUp findPopUp(WidgetId widgetId) {
        String name = widgetId.getName();
        PopupGroup group = getInstance();
        for (PopUp popUp : group.popUps) {
            if (name.equals(popUp.name)) return popUp;
        }
        for (PopUp popUp : group.waitQueue) {
            if (name.equals(popUp.name)) return popUp;
        }
        return null;
    }

    void show(PopUp popUp) {
        if (!popUp.whetherDisplay()) {
            if (!waitQueue.contains(popUp)) waitQueue.add(popUp);
            return;
        }
        waitQueue.remove(popUp);
        if (!popUps.contains(popUp)) popUps.add(popUp);
        addActor(popUp);
        popUp.visible = true;
    }

    /** Keeps a hidden popup registered (and a child) so it can be found and shown again. */
    void hide(PopUp popUp) {
        popUp.visible = false;
        if (!popUps.contains(popUp) && !waitQueue.contains(popUp)) {
            popUps.add(popUp);
            addActor(popUp);
        }
        restoreHud();
    }

    void remove(PopUp popUp) {
        popUp.visible = false;
        popUps.remove(popUp);
        waitQueue.remove(popUp);
        popUp.remove();
        restoreHud();
    }

    /** The HUD slides away while the market or a menu popup is open; it returns once none shows. */
    private void restoreHud() {
        FixedStage uiStage = KiwiGame.uiStage;
        if (getTopPopUp() == null && uiStage != null && uiStage.activeModeHud != null
                && KiwiGame.gameStage != null && !KiwiGame.gameStage.editMode) {
            uiStage.activeModeHud.slideUp();
        }
    }

    public PopUp getTopPopUp() {
        List<Actor> actors = getActors();
        for (int i = actors.size() - 1; i >= 0; i--) {
            Actor actor = actors.get(i);
            if (actor.visible && actor instanceof PopUp) return (PopUp) actor;
        }
        return null;
    }

    @Override
    public Actor hit(float x, float y) {
        PopUp top = getTopPopUp();
        if (top == null || !touchable || !top.touchable) return null;
        Actor hit = top.hit(x - top.x, y - top.y);
        return hit != null ? hit : top;
    }

    /**
     * Back closes the top popup the way its close button would. Returns false when no popup is
     * showing or the top one has no close button.
     */
    public boolean onBackPressed() {
        PopUp top = getTopPopUp();
        if (top == null) return false;
        Actor closeButton = top.findActor(WidgetId.CLOSE_BUTTON.getName());
        if (closeButton == null || !(closeButton.parent instanceof Container)) return false;
        ((Container) closeButton.parent).click(closeButton, 0, 0);
        return true;
    }

    public void activateWaitQPopup() {
        for (PopUp popUp : new ArrayList<PopUp>(waitQueue)) {
            if (popUp.whetherDisplay()) show(popUp);
        }
    }
}
