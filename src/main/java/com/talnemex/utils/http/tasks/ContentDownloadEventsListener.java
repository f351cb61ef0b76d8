/*
 * Callbacks for a failed download and for refused authorization, each given extras.
 */
package com.talnemex.utils.http.tasks;

import android.os.Bundle;

public interface ContentDownloadEventsListener {

    void onFailure(Bundle extras);

    /**
     * The server answered 401 or 403.
     */
    void onNeedAuth(Bundle extras);
}
