package com.talnemex.advertisement;

import com.damnhandy.uri.template.UriTemplate;

import okhttp3.HttpUrl;

/**
 * Expands the ad URL template that the content carries (an RFC 6570 template) with the variables
 * "placement" (the content id) and "rating".
 */
public class TemplateAdVastUrlProvider implements AdVastUrlProvider {
    private final String mPlacement;
    private final AdCertificationRating mRating;
    private final String mTemplate;

    public TemplateAdVastUrlProvider(String placement, AdCertificationRating rating, String template) {
        mPlacement = placement;
        mRating = rating;
        mTemplate = template;
    }

    @Override
    public HttpUrl getVastUrl() {
        return HttpUrl.get(UriTemplate.fromTemplate(mTemplate)
                .set("placement", mPlacement)
                .set("rating", mRating != null ? mRating.getValue() : null)
                .expand());
    }
}
