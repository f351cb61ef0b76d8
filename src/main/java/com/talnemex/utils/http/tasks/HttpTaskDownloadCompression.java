/*
 * Replaces the body stream with a GZIPInputStream when the Content-Encoding header contains "gzip"
 * after lowercasing. For example, "GZIP" and "x-gzip" both match. A null stream, a missing header
 * or any other encoding returns the stream unchanged.
 */
package com.talnemex.utils.http.tasks;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Download whose body is unpacked when the server sent it gzip-encoded (every request asks for
 * "compress, gzip").
 */
public class HttpTaskDownloadCompression extends HttpTaskDownload {
    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String ENCODING_GZIP = "gzip";

    public HttpTaskDownloadCompression(String url, Bundle extras) {
        super(url, extras);
    }

    @Override
    protected InputStream onStreamCreated(InputStream is, HttpResponse response) {
        final Header encoding = response.getFirstHeader(CONTENT_ENCODING);
        if (is != null && encoding != null && encoding.getValue() != null
                && encoding.getValue().toLowerCase().contains(ENCODING_GZIP)) {
            try {
                // The GZIPInputStream constructor reads the gzip header at once. A body that is
                // not really gzip, or fails while being read, therefore yields null instead of a
                // stream.
                return new GZIPInputStream(is);
            } catch (IOException e) {
                return null;
            }
        }
        return is;
    }
}
