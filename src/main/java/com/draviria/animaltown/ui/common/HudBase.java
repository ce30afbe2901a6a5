package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.draviria.animaltown.Config;

/**
 * A HUD bar that slides off the bottom edge of the screen and back to where it stood.
 */
public class HudBase extends Container {
    private float baseY;
    private boolean slidDown = false;

    public HudBase(int width, int height) {
        super(width, height);
    }

    public void slideDown() {
        slideDown(Config.HUD_HIDE_DURATION);
    }

    /** A duration of 0 moves it at once. */
    public void slideDown(float duration) {
        if (!slidDown) baseY = y;
        slidDown = true;
        moveTo(-height, duration);
    }

    public void slideUp() {
        if (slidDown) {
            slidDown = false;
            moveTo(baseY, Config.HUD_HIDE_DURATION);
        }
    }

    private void moveTo(float targetY, float duration) {
        if (duration <= 0) y = targetY;
        else action(MoveTo.$(x, targetY, duration));
    }
}
