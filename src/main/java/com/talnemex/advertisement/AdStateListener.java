package com.talnemex.advertisement;

/**
 * Told when an ad block goes idle, starts loading or shows an ad (AdState's constants).
 */
public interface AdStateListener {
    void onAdStateChanged(int state);
}
