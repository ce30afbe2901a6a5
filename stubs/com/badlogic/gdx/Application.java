package com.badlogic.gdx;

/** Stands in for libGDX (2012 API): the running application, as the game logs through it. */
public interface Application {
    void log(String tag, String message);

    void log(String tag, String message, Exception exception);

    void debug(String tag, String message);

    void debug(String tag, String message, Throwable exception);

    void exit();
}
