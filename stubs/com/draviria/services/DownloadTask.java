// The maker's shared library: an intent asking the storage service to download one asset.
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

public class DownloadTask extends Intent {
    public static final String EXTRA_TYPE = "download_task_type";
    public static final String EXTRA_ID = "download_task_id";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TEMP_FILE = "temp_file_path";
    public static final String EXTRA_TARGET_PATH = "target_dir_abs_path";
    public static final String EXTRA_FILE_NAME = "file_name";
    public static final String EXTRA_TARGET_DIR = "target_dir";
    public static final String EXTRA_DOWNLOAD_PATH = "download_path";
    public static final String EXTRA_DOWNLOAD_KIND = "download_kind";

    public enum DownloadTaskType {
        DOWNLOAD_REQUEST
    }

    public DownloadTask(Context context, int taskId, String url, String tempFilePath, String targetDirAbsPath,
            String fileName, String targetDir, String downloadPath, int downloadKind, Class<?> serviceClass,
            DownloadTaskType type) {
        super(context, serviceClass);
        putExtra(EXTRA_TYPE, type.name());
        putExtra(EXTRA_ID, taskId);
        putExtra(EXTRA_URL, url);
        putExtra(EXTRA_TEMP_FILE, tempFilePath);
        putExtra(EXTRA_TARGET_PATH, targetDirAbsPath);
        putExtra(EXTRA_FILE_NAME, fileName);
        putExtra(EXTRA_TARGET_DIR, targetDir);
        putExtra(EXTRA_DOWNLOAD_PATH, downloadPath);
        putExtra(EXTRA_DOWNLOAD_KIND, downloadKind);
    }
}
