package com.talnemex.advertisement;

import java.io.Serializable;

/**
 * The age rating of the content an ad block plays before, such as "16+"; the ad server picks ads
 * that fit it.
 */
public class AdCertificationRating implements Serializable {
    private final String mValue;

    public AdCertificationRating(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
