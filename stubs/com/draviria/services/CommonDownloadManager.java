// Stands in for the library's downloader from the asset server: there is no asset server here,
// so it queues and fetches nothing (the art ships in assets/).
package com.draviria.services;

public class CommonDownloadManager {
    private static CommonDownloadManager instance;

    public static synchronized CommonDownloadManager getDownloadManager(boolean restart) {
        if (instance == null || restart) {
            instance = new CommonDownloadManager();
        }
        return instance;
    }
}
