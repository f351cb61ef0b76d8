package com.talnemex.utils.http;

import android.os.Bundle;

/**
 * Told when the server answers 304: the cached page is still valid.
 */
public interface OnCachedPageRecieveListener {

    void onCachedPageRecieve(Bundle extras);
}
