// Stands in for the library's crash handler, which reported crashes to the game's server: it logs
// the crash and hands it on to the handler that was in place before.
package com.draviria.game.utils;

import com.draviria.Log.Log;

public class ATCustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public void uncaughtException(Thread thread, Throwable t) {
        Log.e("ATCustomExceptionHandler", "Crash in " + thread.getName(), t);
        if (previous != null) {
            previous.uncaughtException(thread, t);
        }
    }
}
