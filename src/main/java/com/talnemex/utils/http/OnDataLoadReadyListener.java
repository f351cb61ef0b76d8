package com.talnemex.utils.http;

import android.os.Bundle;

import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Result of a download: the status code (-1 on failure, with a null response), the body stream
 * (null when there is none) and the task's extras.
 */
public interface OnDataLoadReadyListener {

    void onDownloadComplete(int code, HttpResponse response, InputStream content, Bundle extras);
}
