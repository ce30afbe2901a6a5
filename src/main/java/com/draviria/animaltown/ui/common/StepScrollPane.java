/*
 * Scrolls a VerticalContainer one row at a time. A step request measures the row near the relevant
 * viewport edge and sets a speed and a countdown, and act then moves the scroll offset each frame
 * until the countdown runs out. The empty touchDragged means dragging does not move the content
 * here.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;

public class StepScrollPane extends FlickScrollPane implements StepScrollListener {

    enum ScrollState{
        SCROLL_DOWN, SCROLL_UP, SCROLL_NONE
    }
    private int stepLen = 20;
    private StepScrollPane.ScrollState scrollDirection = ScrollState.SCROLL_NONE;
    private float scrollTimer=0;

    private int stepScrollVelocity = 100; // pixels/second
    private VerticalContainer container;
    public StepScrollPane(Actor widget, String name) {
        super(widget, name);
        this.container = (VerticalContainer) widget;
    }

    @Override
    public void act(float delta)
    {
        // Over the whole countdown the offset travels about one step length; resetting the
        // direction at expiry is what lets a new step request through.
        if(scrollTimer>0){
            switch(scrollDirection){
                case SCROLL_DOWN:
                    setScrollY(getScrollY() - stepScrollVelocity * delta);
                    break;
                case SCROLL_UP:
                    setScrollY(getScrollY() + stepScrollVelocity * delta);
                    break;
                case SCROLL_NONE:
                    break;
                default:
                    break;
            }
            scrollTimer -= delta;
            if(scrollTimer<=0){
                scrollDirection = ScrollState.SCROLL_NONE;
            }
        }
        super.act(delta);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        boolean flicked = false;
        if(super.touchDown(x, y, pointer)){
            // If the pane itself took touch focus it releases it, and true is returned only when a
            // child or another actor holds focus.
            if (stage.getTouchFocus(0) == this) {
                stage.unfocus(this);
            } else {
                flicked = true;
            }
        }else if(stage.getTouchFocus(0)!=null){
            flicked = true;
        }

        return flicked;
    }

    @Override
    public void touchUp(float x, float y, int pointer) {
        super.touchUp(x, y, pointer);
    }

    @Override
    public void touchDragged(float x, float y, int pointer) {
    }

    @Override
    public void stepScrollUp() {
        // A request made while a step is still running is ignored, not queued.
        if(scrollDirection == ScrollState.SCROLL_NONE){
            // Probes the row 10 pixels inside one edge of the visible area; stepScrollDown
            // subtracts the viewport height to probe near the opposite edge.
            setScrollParamaters(container.height - getScrollY() - 10f);
            scrollDirection = ScrollState.SCROLL_UP;
        }
    }

    @Override
    public void stepScrollDown() {
        if(scrollDirection == ScrollState.SCROLL_NONE) {
            setScrollParamaters(container.height - getScrollY() - height + 10f);
            scrollDirection = ScrollState.SCROLL_DOWN;
        }
    }

    private void setScrollParamaters(float posY){
        int row = container.getRow(posY);
        if(row >= container.getCells().size()){
            row = container.getCells().size()-1;
        }
        Cell currentCell = container.getCells().get(row);
        stepLen = getCellVLength(currentCell);
        // Example: a 60-pixel row with pads of 10 and 10 gives a step of 80, and a 0.5-second
        // timer would give 160 pixels per second; int truncation can leave a step slightly short.
        stepScrollVelocity = (int) (stepLen / Config.STEP_SCROLL_TIMER);
        scrollTimer = Config.STEP_SCROLL_TIMER;
    }

    private int getCellVLength(Cell currentCell) {
        // Pads are held as strings: null counts as 0, and a non-integer pad string makes parseInt
        // throw.
        int padSum = Integer.parseInt(currentCell.getPadBottom() == null ? "0" :currentCell.getPadBottom()) + Integer.parseInt(currentCell.getPadTop() == null ? "0" :currentCell.getPadTop());
        return currentCell.getWidgetHeight() + padSum;
    }
}
