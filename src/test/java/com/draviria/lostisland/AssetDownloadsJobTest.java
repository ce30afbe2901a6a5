/*
 * Checks how the game deals with art it does not have on disk. Loading such a texture should add a
 * PendingDownload row and send a download intent to a service. Running that intent through
 * ATStorageManager leaves the row in place and the texture unloaded. A new game start sends the
 * download again, and once a file exists at the asset storage path, the flush intent removes the
 * row.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.downloads.ATStorageManager;
import com.draviria.db.PendingDownload;
import com.draviria.services.DownloadTask;
import com.draviria.services.StorageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 33: missing art queues a download that the stand-in leaves pending; a start asks again and flushes arrived files. */
@RunWith(RobolectricTestRunner.class)
public class AssetDownloadsJobTest {
    /**
     * This path is used both as the download-path extra on intents and as the urlTail of the
     * queued row.
     */
    private static final String ART = "market/not_shipped.png";

    /**
     * Takes every service intent the shadow has recorded so far. Each call uses them up, so a call
     * made right after start-up clears the start-up intents.
     */
    private static List<Intent> services(AndroidGame app) {
        List<Intent> started = new ArrayList<Intent>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) started.add(i);
        return started;
    }

    /**
     * Returns the first intent whose download-path extra is ART, or null if there is none.
     */
    private static Intent downloadOf(List<Intent> started) {
        for (Intent i : started) if (ART.equals(i.getStringExtra(DownloadTask.EXTRA_DOWNLOAD_PATH))) return i;
        return null;
    }

    /**
     * Reports whether any queued row has ART as its urlTail. queryForAll throws a checked
     * exception, so it is rethrown as an AssertionError to let the method be passed to waitReal.
     */
    private static boolean pending() {
        try {
            for (PendingDownload d : AssetHelper.dao(PendingDownload.class).queryForAll()) if (ART.equals(d.urlTail)) return true;
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void missingArtIsQueuedAndAskedForAgainAtStart() throws Exception {
        AndroidGame app = GameHarness.startReturning();
        services(app);
        TextureAsset art = TextureAsset.get(ART, false);
        // Loading the texture is what queues the download.
        art.load();
        assertTrue(GameHarness.waitReal(AssetDownloadsJobTest::pending, 5000));
        // The short idle lets the download service start get recorded before the intents are
        // collected.
        GameHarness.idle(200);
        Intent download = downloadOf(services(app));
        // Runs the download intent at once. Afterwards the row should still be pending and the art
        // still not loaded.
        Robolectric.buildIntentService(ATStorageManager.class, download).create().handleIntent();
        assertTrue(pending());
        assertFalse(art.isLoaded());

        AndroidGame restarted = GameHarness.start();
        List<Intent> started = new ArrayList<Intent>();
        // Intents are added up across polls because services() uses up whatever it returns on each
        // call.
        assertTrue(GameHarness.waitReal(() -> {
            started.addAll(services(restarted));
            return downloadOf(started) != null;
        }, 5000));
        assertTrue(pending());
        File arrived = new File(Config.ASSET_STORAGE.getAbsoluteAssetPath(ART));
        // The file should land under external storage, and the message shows the path if it does
        // not.
        assertTrue(arrived.getPath(), arrived.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        // Creating an empty file where the download would land makes the asset count as arrived.
        arrived.getParentFile().mkdirs();
        arrived.createNewFile();
        // Only the flush intents are run, and that should clear the pending row.
        for (Intent i : started) {
            if (StorageTask.STORAGE_OPERATION.FLUSH_REMOVING_DOWNLOADED_ENTRIES.name().equals(i.getStringExtra(StorageTask.EXTRA_OPERATION)))
                Robolectric.buildIntentService(ATStorageManager.class, i).create().handleIntent();
        }
        assertFalse(pending());
    }
}
