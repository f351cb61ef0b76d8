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
}
