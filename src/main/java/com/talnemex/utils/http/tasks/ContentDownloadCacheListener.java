/*
 * Combines the failure and auth callbacks with the 304 cached-page callback.
 */
package com.talnemex.utils.http.tasks;

import com.talnemex.utils.http.OnCachedPageRecieveListener;

public interface ContentDownloadCacheListener extends ContentDownloadEventsListener, OnCachedPageRecieveListener {
}
