package com.draviria.animaltown.util;

/**
 * Intents the game asks the device to start: store pages, links and other apps.
 */
public interface IntentSender {
    void rateApp();

    void goToGame(String packageName);

    void launchUri(String uri);

    void launchPackage(String packageName);
}
