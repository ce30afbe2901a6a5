// The maker's shared library: the game's side of connection-error reporting.
package com.draviria.backend;

public interface NetworkMonitor {
    boolean isConnectionError();

    // Clears the error state.
    void hideConnectionErrorPopup();

    // The request layer reports that requests cannot reach the server.
    void onConnectionError(ConnectionErrorType type);
}
