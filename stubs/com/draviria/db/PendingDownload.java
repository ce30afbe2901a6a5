// The maker's shared library: an asset download still to be done, kept in the game database.
package com.draviria.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

@DatabaseTable(tableName = "pending_downloads")
public class PendingDownload extends BaseDaoEnabled<PendingDownload, Integer> {
    private static Dao<PendingDownload, Integer> downloadDao;

    @DatabaseField(columnName = "pending_download_id", id = true)
    public int id;
    @DatabaseField(columnName = "sub_folder_name")
    public String subFolderName;
    @DatabaseField(columnName = "final_file_name")
    public String finalFileName;
    @DatabaseField(columnName = "url_tail")
    public String urlTail;

    public PendingDownload() {
    }

    // An id of Integer.MIN_VALUE asks for one made from the URL tail, so one file keeps one row.
    public PendingDownload(String subFolderName, String finalFileName, String urlTail, int id) {
        this.subFolderName = subFolderName;
        this.finalFileName = finalFileName;
        this.urlTail = urlTail;
        this.id = id != Integer.MIN_VALUE ? id : urlTail.hashCode() & Integer.MAX_VALUE;
    }

    public static void initializeWithDao(Dao<PendingDownload, Integer> dao) {
        downloadDao = dao;
    }

    public static void pushDownloadIntoDb(PendingDownload download) throws SQLException {
        if (downloadDao == null) {
            throw new SQLException("PendingDownload has no dao");
        }
        downloadDao.createOrUpdate(download);
    }
}
