package com.badlogic.gdx.scenes.scene2d.ui;

// Stands in for libGDX scene2d.ui (2012 API): ClickListener, told of a click on a Table or Button.

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface ClickListener {
    void click(Actor actor, float x, float y);
}
