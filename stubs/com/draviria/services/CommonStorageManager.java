// The maker's shared library: checks for free space where downloaded assets can be kept.
package com.draviria.services;

import android.os.Environment;

import com.draviria.util.Utilities;

import java.io.File;

public class CommonStorageManager {
    // Used until the game sets its own minimum (Utilities.setAndroidMode).
    private static final long DEFAULT_MIN_FREE_BYTES = 20L * 1024 * 1024;

    public static boolean isSpaceAvailableOnMedia() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && hasSpace(Environment.getExternalStorageDirectory());
    }

    public static boolean isSpaceAvailableOnMemory() {
        return hasSpace(Environment.getDataDirectory());
    }

    // Free space of the file system holding dir (its nearest existing folder).
    private static boolean hasSpace(File dir) {
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        long min = Utilities.minSizeForDownloads >= 0 ? Utilities.minSizeForDownloads : DEFAULT_MIN_FREE_BYTES;
        return dir != null && dir.getUsableSpace() >= min;
    }
}
