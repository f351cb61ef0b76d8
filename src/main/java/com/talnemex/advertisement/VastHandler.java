package com.talnemex.advertisement;

/**
 * Sees every VAST document loaded, before it is parsed.
 */
public interface VastHandler {
    void handleVast(String xml, boolean isRoot);
}
