package com.talnemex.advertisement.utils;

import com.talnemex.advertisement.xml.AdData;

/**
 * One Ad on the way from the root VAST document down the wrappers; errors walk up the parents.
 */
public class AdChainLink {
    private final AdData mAd;
    private final AdChainLink mParent;

    public AdChainLink(AdData ad, AdChainLink parent) {
        mAd = ad;
        mParent = parent;
    }

    public AdData getAd() {
        return mAd;
    }

    public AdChainLink getParent() {
        return mParent;
    }
}
