package com.draviria.animaltown.ui.common;

/**
 * Receives the WidgetId of the widget a Container reports as clicked.
 */
public interface IClickListener {
    void click(WidgetId widgetId);

    void focus();

    void unfocus();
}
