/*
 * Shows a message as a long Android toast. The context comes from KiwiGame.deviceApp, and the
 * toast call is posted to the handler deviceApp supplies, so it runs on that handler's thread.
 */
package com.draviria.animaltown.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.draviria.animaltown.KiwiGame;

/**
 * Shows a short Android toast, posted to the activity's UI handler.
 */
public class ATToastMessage {
    public static void displayMessage(final String message) {
        final Context context = (Context) KiwiGame.deviceApp.getContextObject();
        ((Handler) KiwiGame.deviceApp.getHandlerObject()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
