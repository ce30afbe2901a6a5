package com.badlogic.gdx;

/** Stands in for libGDX (2012 API): the game's life cycle, driven by the backend. */
public interface ApplicationListener {
    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
