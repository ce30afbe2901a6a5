package com.draviria.animaltown.backend;

import com.draviria.animaltown.KiwiGame;
import com.draviria.backend.ConnectionErrorType;
import com.draviria.backend.NetworkMonitor;

/**
 * Keeps the connection error the request layer reports in KiwiGame.connectionErrorType, from
 * which FixedStage shows or removes the connection-error popup.
 */
public class NetworkMonitorImpl implements NetworkMonitor {

    @Override
    public boolean isConnectionError() {
        return !ConnectionErrorType.NO_ERROR.equals(KiwiGame.connectionErrorType);
    }

    @Override
    public void hideConnectionErrorPopup() {
        KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
    }

    @Override
    public void onConnectionError(ConnectionErrorType type) {
        KiwiGame.connectionErrorType = type;
    }
}
