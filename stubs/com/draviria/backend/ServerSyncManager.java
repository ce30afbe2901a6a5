// Stands in for the game's server and the library's request layer; no network is used. Requests
// are answered in this process: the new-user URL gets a new user id, the diff URL the starting
// town of a new user (the resource new_user_diff.json beside this class), every other URL success.
// It keeps no town of its own. While the device reports no active network, requests wait and the
// NetworkMonitor is told; resume(true) with a network back clears the error and answers them.
package com.draviria.backend;

import com.draviria.Log.Log;
import com.draviria.util.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class ServerSyncManager {
    public static final String SUCCESS = "{\"status\":\"success\"}";
    private static final AtomicLong lastUserId = new AtomicLong(System.currentTimeMillis());

    private final List<Object[]> pending = new ArrayList<Object[]>();
    private volatile boolean forcedBatchMode = false;
    private boolean errorReported = false;

    protected abstract boolean isNetworkAvailable();

    public void setForcedBatchMode(boolean forced) {
        forcedBatchMode = forced;
        if (!forced) {
            flush();
        }
    }

    public void queueAction(ServerAction action, String url, Map<String, String> params, GameServerNotifier notifier) {
        synchronized (this) {
            pending.add(new Object[] {url, notifier});
        }
        Log.d("ServerSyncManager", "queued " + action + " " + url + " " + params);
        if (!forcedBatchMode) {
            flush();
        }
    }

    // Sends a request at once; returns the answer, or null when the server can't be reached.
    public String sendRequest(String url, Map<String, String> params) {
        if (!isNetworkAvailable()) {
            reportError();
            return null;
        }
        return answer(url);
    }

    public void forceSync() {
        flush();
    }

    public void flushPendingActions(boolean sendNow) {
        flush();
    }

    public void resume(boolean retry) {
        if (isNetworkAvailable()) {
            NetworkMonitor monitor = Utilities.networkMonitor;
            synchronized (this) {
                if (!errorReported) {
                    monitor = null;
                }
                errorReported = false;
            }
            if (monitor != null) {
                monitor.hideConnectionErrorPopup();
            }
        }
        flush();
    }

    public void onDestroy() {
    }

    private void flush() {
        List<Object[]> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            if (!isNetworkAvailable()) {
                batch = null;
            } else {
                batch = new ArrayList<Object[]>(pending);
                pending.clear();
            }
        }
        if (batch == null) {
            reportError();
            return;
        }
        for (Object[] request : batch) {
            GameServerNotifier notifier = (GameServerNotifier) request[1];
            String url = notifier == null ? (String) request[0] : notifier.updateUserAssetIdInUrl((String) request[0]);
            String body = answer(url);
            if (notifier != null) {
                notifier.onGameServerResponse(new GameResponse(url, body));
            }
        }
    }

    private void reportError() {
        synchronized (this) {
            errorReported = true;
        }
        if (Utilities.networkMonitor != null) {
            Utilities.networkMonitor.onConnectionError(ConnectionErrorType.NO_NETWORK);
        }
    }

    private String answer(String url) {
        String path = url == null ? "" : url;
        if (path.indexOf('?') >= 0) {
            path = path.substring(0, path.indexOf('?'));
        }
        if (path.endsWith("/users/new")) {
            return "{\"status\":\"success\",\"user_id\":\"" + lastUserId.incrementAndGet() + "\"}";
        }
        if (path.endsWith("/diff")) {
            return readStartingTown();
        }
        return SUCCESS;
    }

    private String readStartingTown() {
        try {
            InputStream in = ServerSyncManager.class.getResourceAsStream("new_user_diff.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("ServerSyncManager", "No starting town", e);
            return null;
        }
    }
}
