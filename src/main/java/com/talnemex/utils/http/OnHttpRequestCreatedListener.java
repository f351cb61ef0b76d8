/*
 * A single callback that is handed an Apache HttpClient request object.
 */
package com.talnemex.utils.http;

import org.apache.http.client.methods.HttpRequestBase;

public interface OnHttpRequestCreatedListener {

    void onHttpRequestCreated(HttpRequestBase request);
}
