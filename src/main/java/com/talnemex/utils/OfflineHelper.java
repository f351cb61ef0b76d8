package com.talnemex.utils;

/**
 * Whether the connection is known to be down, as the connection manager last saw it.
 */
public class OfflineHelper {
    private static final OfflineHelper sInstance = new OfflineHelper();

    public static OfflineHelper getInstance() {
        return sInstance;
    }

    public boolean isConnectionDropped() {
        return ConnectionManager.getInstance().isOffline();
    }

    /** A request failed as if offline: the connection manager checks the connection again. */
    public void onOfflineDetected() {
        ConnectionManager.getInstance().updateInternetConnectionStatus(com.talnemex.app.TvApplication.getInstance());
    }
}
