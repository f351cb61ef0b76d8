/*
 * A single no-argument callback that carries no details of the error.
 */
package com.talnemex.utils.http;

public interface OnConnectionErrorListener {

    void onConnectionError();
}
