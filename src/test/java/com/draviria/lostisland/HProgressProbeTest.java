package com.draviria.lostisland;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.db.PendingDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HProgressProbeTest {
    @Test
    public void probe() throws Exception {
        AndroidGame app = GameHarness.startReturning();
        GameHarness.idle(2000);
        Thread.sleep(1000);
        for (PendingDownload d : AssetHelper.dao(PendingDownload.class).queryForAll()) System.out.println("PENDING " + d.urlTail);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) System.out.println("SERVICE " + i.getExtras());
    }
}
