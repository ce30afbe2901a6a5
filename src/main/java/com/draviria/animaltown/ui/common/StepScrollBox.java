/*
 * Stacks an up button, a fixed-size step-scrolling pane and a down button vertically, and
 * registers itself as click listener so the two buttons drive the pane. Callers add rows to the
 * container returned by getScrollBox, which is the content the pane was built around.
 */
package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.assets.UiAsset;

public class StepScrollBox extends VerticalContainer implements IClickListener
{
    private StepScrollPane   scrollPane;
    private StepScrollListener listener;

    public StepScrollBox(WidgetId id, WidgetId scrollPaneId, int _width, int _height)
    {
        super(id);
        addImageButton(UiAsset.QUEST_SCROLL_UP_BUTTON, UiAsset.QUEST_SCROLL_UP_BUTTON, WidgetId.QUEST_SCROLL_UP_BUTTON);
        VerticalContainer questBox = new VerticalContainer();
        scrollPane = new StepScrollPane(questBox, scrollPaneId.getName());
        register(scrollPaneId.getName(), scrollPane);
        scrollPane.setEmptySpaceOnlyScroll(true);
        add(scrollPane).prefWidth(_width).prefHeight(_height);
        scrollPane.width = _width;
        addImageButton(UiAsset.QUEST_SCROLL_DOWN_BUTTON, UiAsset.QUEST_SCROLL_DOWN_BUTTON, WidgetId.QUEST_SCROLL_DOWN_BUTTON);
        listener = scrollPane;
        setListener(this);
    }

    public VerticalContainer getScrollBox()
    {
        // The cast holds because the constructor always wraps a VerticalContainer in the pane.
        return (VerticalContainer) scrollPane.getWidget();
    }

    @Override
    public void click(WidgetId widgetId)
    {
        // Each button asks the pane for a one-row step, and other widget ids are ignored.
        switch (widgetId)
        {
            case QUEST_SCROLL_DOWN_BUTTON:
                listener.stepScrollDown();
                break;
            case QUEST_SCROLL_UP_BUTTON:
                listener.stepScrollUp();
                break;
            default:
                break;
        }
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }
}
