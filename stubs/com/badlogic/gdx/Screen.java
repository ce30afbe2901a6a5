package com.badlogic.gdx;

/** Stands in for libGDX (2012 API): one screen of a {@link Game}. */
public interface Screen {
    void render(float delta);

    void resize(int width, int height);

    void show();

    void hide();

    void pause();

    void resume();

    void dispose();
}
