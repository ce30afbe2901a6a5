// The maker's shared library: keeps the user's last server diff in a local file (files/diff_<user>.json).
package com.draviria.crashreport;

import com.draviria.Log.Log;
import com.draviria.util.Utilities;

import java.io.File;
import java.io.FileOutputStream;

public class DiffDataSender {
    public static void saveDiffDataLocal(String userId, String diffJson) {
        if (Utilities.context == null || diffJson == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(Utilities.context.getFilesDir(), "diff_" + userId + ".json"));
            out.write(diffJson.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            Log.e("DiffDataSender", "Could not save the diff", e);
        }
    }
}
