package com.talnemex.advertisement;

import okhttp3.HttpUrl;

/**
 * Asks the ad server of AdSettings' server preference for the placement (the content id) and the
 * age rating.
 */
public class DefaultAdVastUrlProvider implements AdVastUrlProvider {
    private final String mPlacement;
    private final AdCertificationRating mRating;

    public DefaultAdVastUrlProvider(String placement, AdCertificationRating rating) {
        mPlacement = placement;
        mRating = rating;
    }

    @Override
    public HttpUrl getVastUrl() {
        final HttpUrl.Builder builder = HttpUrl.get(AdSettings.getInstance().getServerPreference().getValue()).newBuilder()
                .addQueryParameter("placement", mPlacement);
        if (mRating != null) {
            builder.addQueryParameter("rating", mRating.getValue());
        }
        return builder.build();
    }
}
