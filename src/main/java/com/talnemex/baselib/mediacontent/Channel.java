package com.talnemex.baselib.mediacontent;

import android.support.v4.media.RatingCompat;

import com.talnemex.baselib.parcelables.IImage;

import java.util.List;

import rx.Observable;

/**
 * A TV channel as the media screens show it.
 */
public interface Channel extends IBase {

    /**
     * How far back its past events can be watched, in seconds.
     */
    long getCatchupPeriod();

    IImage getLivePreview();

    String getEpgId();

    Language getLanguage();

    Rating getRating();

    List<? extends CertificationRating> getCertificationRatings();

    ImageMap getImageMap();

    RatingCompat getMediaRating();

    List<? extends Plan> getAvailablePlans();

    int getPlanState();

    IImage getTvImage(int type);

    Observable<Boolean> getFavouriteState();

    Observable<Boolean> setFavouriteState(boolean mark);

    String getTitle();

    String getSubtitle();

    String getProductionYear();

    int getDuration();
}
