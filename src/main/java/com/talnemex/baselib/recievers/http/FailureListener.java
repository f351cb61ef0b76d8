package com.talnemex.baselib.recievers.http;

import android.os.Bundle;

/**
 * Told when a request could not be made or did not succeed; extras are the request's params.
 */
public interface FailureListener {
    void onFailure(Bundle extras);
}
