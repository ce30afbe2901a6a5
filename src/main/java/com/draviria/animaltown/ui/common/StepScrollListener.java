/*
 * Two callbacks for moving a scroll view one step up or one step down.
 */
package com.draviria.animaltown.ui.common;

public interface StepScrollListener {
    void stepScrollUp();

    void stepScrollDown();
}
