package com.talnemex.baselib.recievers.http;

/**
 * Marks a receiver that handles the server's 401 answer (authorization required) itself.
 */
public interface NeedAuthListener {
}
