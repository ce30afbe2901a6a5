/*
 * Handles storage intents on the IntentService worker thread. It checks the operation extra first
 * and looks at the download type extra only when no storage operation matched. Folder
 * initialization creates each configured asset directory. The flush operation opens the file
 * database through a helper that is released in a finally block, then deletes every
 * pending-download row whose target file already exists on disk.
 */
package com.draviria.animaltown.downloads;

import android.app.IntentService;
import android.content.Intent;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.db.FileDbHelper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.db.PendingDownload;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;

import java.io.File;

/**
 * The service that carries out StorageTasks and DownloadTasks on its own thread. There is no asset
 * server to download from, so a download request is logged and left pending.
 */
public class ATStorageManager extends IntentService {

    public ATStorageManager() {
        super("ATStorageManager");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every branch below resolves paths through the asset storage, so without one the intent
        // is skipped rather than failing.
        if (intent == null || Config.ASSET_STORAGE == null) {
            return;
        }
        String operation = intent.getStringExtra(StorageTask.EXTRA_OPERATION);
        if (StorageTask.STORAGE_OPERATION.INITIALIZE_ASSETS_FOLDER.name().equals(operation)) {
            for (String directory : Config.ASSET_DIRECTORIES) {
                // mkdirs also creates missing parents and just returns false when the folder
                // exists, so repeating this operation is harmless.
                new File(Config.ASSET_STORAGE.getAbsoluteAssetPath(directory)).mkdirs();
            }
        } else if (StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES.name().equals(operation)) {
            flushDownloadedEntries();
        } else if (DownloadTask.DownloadTaskType.DOWNLOAD_REQUEST.name().equals(intent.getStringExtra(DownloadTask.EXTRA_TYPE))) {
            EventLogger.DOWNLOADS.info("No asset server: " + intent.getStringExtra(DownloadTask.EXTRA_URL) + " stays pending");
        }
    }

    /** Drops the pending downloads whose files are already in the asset storage. */
    @SuppressWarnings("unchecked")
    private void flushDownloadedEntries() {
        FileDbHelper helper = FileDbHelper.getHelper(this, ATStorageManager.class);
        try {
            Dao<PendingDownload, Integer> dao = (Dao<PendingDownload, Integer>) AssetHelper.getDao(helper.getConnectionSource(), PendingDownload.class);
            for (PendingDownload download : dao.queryForAll()) {
                // The file is looked up as subFolderName/finalFileName under the asset storage; a
                // row with folder "icons" and file "cow.png" is dropped once icons/cow.png is
                // present.
                if (new File(Config.ASSET_STORAGE.getAbsoluteAssetPath(download.subFolderName + "/" + download.finalFileName)).exists()) {
                    dao.delete(download);
                }
            }
        } catch (Exception e) {
            EventLogger.DOWNLOADS.error("Could not flush the downloaded entries", e);
        } finally {
            // Runs even when the query or a delete throws, so it always pairs with the getHelper
            // call above.
            FileDbHelper.releaseHelper(ATStorageManager.class);
        }
    }
}
