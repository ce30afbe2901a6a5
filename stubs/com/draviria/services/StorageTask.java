// The maker's shared library: an intent asking the storage service for one operation.
package com.draviria.services;

import android.content.Context;
import android.content.Intent;

public class StorageTask extends Intent {
    public static final String EXTRA_OPERATION = "storage_operation";

    public enum STORAGE_OPERATION {
        INITIALIZE_ASSETS_FOLDER, FLUSH_REMOVING_DOWNLOADED_ENTRIES
    }

    public StorageTask(Context context, STORAGE_OPERATION operation, Class<?> serviceClass) {
        super(context, serviceClass);
        putExtra(EXTRA_OPERATION, operation.name());
    }
}
