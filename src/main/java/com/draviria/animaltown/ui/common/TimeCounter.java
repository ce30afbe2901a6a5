package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.util.Utility;

/**
 * Label counting down to an end time in server epoch seconds. Refreshes about once a second,
 * telling the listener on each refresh and once more when zero is reached.
 */
public class TimeCounter extends Label {
    private final long endTime;
    private final TimerListenter listener;
    private float sinceRefresh = 0;
    private boolean ended = false;

    public TimeCounter(LabelStyle style, long endTime, TimerListenter listener) {
        super("", style);
        this.endTime = endTime;
        this.listener = listener;
        setText(Utility.getTimeTextFromDuration(getSecondsLeft() * 1000));
    }

    private long getSecondsLeft() {
        return Math.max(0, endTime - Utility.getCurrentEpochTimeOnServer());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        sinceRefresh += delta;
        if (!ended && sinceRefresh >= 1f) {
            sinceRefresh = 0;
            long left = getSecondsLeft();
            setText(Utility.getTimeTextFromDuration(left * 1000));
            if (listener != null) listener.notifyTimerUpdate();
            if (left == 0) {
                ended = true;
                if (listener != null) listener.endTimer();
            }
        }
    }
}
