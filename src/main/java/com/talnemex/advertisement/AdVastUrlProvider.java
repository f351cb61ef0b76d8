package com.talnemex.advertisement;

import okhttp3.HttpUrl;

/**
 * Gives the URL of the root VAST document of an ad request.
 */
public interface AdVastUrlProvider {
    HttpUrl getVastUrl();
}
