/*
 * Checks the blocking connection-error popup. With no active network, a tap that needs the server
 * brings up the popup. Its main button keeps it open while offline, and a connectivity broadcast
 * with the network back removes it. A start made offline waits behind the same popup, keeps a
 * single loader thread across a pause and resume, and loads the town after Retry once the network
 * is back.
 */
package com.draviria.lostisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/** Job 7: without a network a server request brings up the blocking connection-error popup; it goes when the network returns. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorJobTest {
    @Test
    public void noNetworkShowsBlockingPopupUntilNetworkReturns() {
        GameHarness.startReturning();
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The live network info is saved so it can be restored later. Setting it to null means
        // there is no active network.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);

        // Tapping the placed pumpkin makes a server request, which should show the popup.
        GameHarness.tapPlaced(GameHarness.placed("pumpkin", "102"));
        assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.connectionErrorPopup != null, 5000));
        ConnectionErrorPopup popup = KiwiGame.uiStage.connectionErrorPopup;
        // Pressing the main button while still offline leaves the popup on top and the error flag
        // set.
        GameHarness.tapActor(KiwiGame.uiStage, popup.findActor(WidgetId.CONNECTION_ERROR_MAIN_BUTTON.getName()));
        assertSame(popup, GameHarness.topPopUp());
        assertTrue(KiwiGame.networkMonitor.isConnectionError());

        network.setActiveNetworkInfo(online);
        // The broadcast is what lets the network monitor notice that the network is back.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.connectionErrorPopup == null, 5000));
        assertFalse(KiwiGame.networkMonitor.isConnectionError());
        assertNull(PopupGroup.findPopUp(WidgetId.GAME_CONNECTION_ERROR_POPUP));

        // Started offline, the load waits behind the popup; Retry with the network back goes on.
        GameHarness.stop();
        network.setActiveNetworkInfo(null);
        // Builds a fresh activity with the network still off, so the game load itself meets the
        // error.
        GameHarness.controller = Robolectric.buildActivity(AndroidGame.class).setup();
        assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.connectionErrorPopup != null, 30000));
        // A pause and resume while the loader waits keeps that loader: no second one starts.
        GameHarness.controller.pause().resume();
        GameHarness.idle(1000);
        assertTrue(GameHarness.runUntil(() -> KiwiGame.uiStage.connectionErrorPopup != null, 30000));
        // Exactly one thread named "db loader thread" should exist after the pause and resume.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("db loader thread")).count());
        GameHarness.waitReal(() -> false, 31000); // the loader asks once a second, and keeps asking past 30 tries
        // The network has to be back before Retry is tapped, or the popup would stay.
        network.setActiveNetworkInfo(online);
        GameHarness.tapActor(KiwiGame.uiStage, KiwiGame.uiStage.connectionErrorPopup.findActor(WidgetId.CONNECTION_ERROR_MAIN_BUTTON.getName()));
        assertTrue(GameHarness.waitReal(GameHarness::townShown, 20000));
        assertNull(KiwiGame.uiStage.connectionErrorPopup);
    }
}
