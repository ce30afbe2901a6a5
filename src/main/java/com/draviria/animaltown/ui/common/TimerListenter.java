package com.draviria.animaltown.ui.common;

/**
 * Callbacks from a TimeCounter: each refresh, and once when it reaches zero.
 */
public interface TimerListenter {
    void endTimer();

    void notifyTimerUpdate();
}
