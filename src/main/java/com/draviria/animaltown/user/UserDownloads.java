package com.draviria.animaltown.user;

import com.j256.ormlite.dao.Dao;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.db.PendingDownload;

import java.sql.SQLException;
import java.util.List;

/**
 * Asset downloads that an earlier session queued and did not finish, kept in pending_downloads.
 */
public class UserDownloads {

    /** Starts up to batchSize of the pending downloads again. */
    public static void asyncInitPendingDownloads(int batchSize) {
        try {
            Dao<PendingDownload, Integer> dao = AssetHelper.dao(PendingDownload.class);
            List<PendingDownload> pending = dao.queryForAll();
            for (int i = 0; i < pending.size() && i < batchSize; i++) {
                PendingDownload download = pending.get(i);
                KiwiGame.downloadGameAssets(download.subFolderName, download.finalFileName, download.urlTail, 1, download.id);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pending downloads already live in the game database, which is the file copied to the
     * SD card next, so nothing needs adding.
     */
    public static void populatePendingDownloadsDB() {
    }
}
