/*
 * A purchase plan with an id, images, price with currency, expiry timestamp and a type among SVOD,
 * TVOD or COMPLEX, plus availability codes.
 */
package com.talnemex.baselib.mediacontent;

import android.support.annotation.NonNull;

public interface Plan {

    int SVOD = 0;
    int TVOD = 1;
    int COMPLEX = 2;

    int NOT_AVAILABLE = 0;
    int AVAILABLE = 1;
    int PURCHASED = 2;

    @NonNull
    String getId();

    @NonNull
    ImageMap getImageMap();

    @NonNull
    String getCostWithCurrency();

    int getExpirationTimestamp();

    int getType();
}
