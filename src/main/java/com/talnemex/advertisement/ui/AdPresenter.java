package com.talnemex.advertisement.ui;

import com.talnemex.advertisement.data.Ad;

/**
 * Shows one kind of ad media and tells AdView when it starts, is clicked, fails or ends.
 */
abstract class AdPresenter {
    protected final AdView mAdView;

    AdPresenter(AdView adView) {
        mAdView = adView;
    }

    /**
     * @param progressMs where to resume, 0 for a new ad
     */
    abstract void showAd(Ad ad, int progressMs);

    /**
     * Stops showing the ad; AdView calls it when the ad ends for any reason.
     */
    abstract void onAdComplete();
}
