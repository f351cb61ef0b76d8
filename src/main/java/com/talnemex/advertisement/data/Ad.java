/*
 * One linear ad, built through Builder while VAST documents are resolved and parcelled to move
 * between components. The Builder collects the media URL, type and duration, the tracking builder,
 * the click target and the skip offsets. build() turns these into an immutable Ad. Parcelling
 * writes and reads the fields in one fixed order, with the offset, tracking and click target
 * nested.
 */
package com.talnemex.advertisement.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;

/**
 * One playable linear ad: its media (0 video, 1 image, 2 html), duration in ms, tracking, click
 * target and skip rule.
 */
public class Ad extends BaseParcelable {
    /**
     * The ad may be skipped once playback reaches the earliest skip offset given, if any.
     */
    public static final int SKIP_MODE_OFFSET = 0;
    /**
     * The ad may not be skipped whatever offsets are given.
     */
    public static final int SKIP_MODE_DISABLED = 1;

    public static final Parcelable.Creator<Ad> CREATOR = new Parcelable.Creator<Ad>() {
        @Override
        public Ad createFromParcel(Parcel source) {
            return new Ad(source);
        }

        @Override
        public Ad[] newArray(int size) {
            return new Ad[size];
        }
    };

    private final String mAdId;
    private final String mUrl;
    private final int mMediaType;
    private final int mDuration;
    private final int mSkipMode;
    private final MinOffset mMinSkipOffset;
    private final AdTracking mTracking;
    private final AdClickTarget mClickTarget;

    /**
     * Tracking is built from its builder at this moment; the click target pairs the first URL set
     * with the container, which defaults to TARGET_WEBVIEW.
     */
    private Ad(Builder builder) {
        mAdId = builder.mAdId;
        mUrl = builder.mUrl;
        mMediaType = builder.mMediaType;
        mDuration = builder.mDuration;
        mSkipMode = builder.mSkipMode;
        mMinSkipOffset = builder.mMinSkipOffset;
        mTracking = builder.mTrackingBuilder.build();
        mClickTarget = new AdClickTarget(builder.mClickTargetUrl, builder.mClickTargetContainer);
    }

    /**
     * The read order must match writeToParcel field for field; any shift would misread every later
     * field.
     */
    private Ad(Parcel source) {
        mAdId = source.readString();
        mUrl = source.readString();
        mMediaType = source.readInt();
        mDuration = source.readInt();
        mSkipMode = source.readInt();
        mMinSkipOffset = MinOffset.CREATOR.createFromParcel(source);
        mTracking = AdTracking.CREATOR.createFromParcel(source);
        mClickTarget = AdClickTarget.CREATOR.createFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAdId);
        dest.writeString(mUrl);
        dest.writeInt(mMediaType);
        dest.writeInt(mDuration);
        dest.writeInt(mSkipMode);
        // The MinOffset is never null: the Builder always creates one, and the parcel constructor
        // always recreates one.
        mMinSkipOffset.writeToParcel(dest, flags);
        mTracking.writeToParcel(dest, flags);
        mClickTarget.writeToParcel(dest, flags);
    }

    public String getUrl() {
        return mUrl;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public int getDuration() {
        return mDuration;
    }

    public AdTracking getTracking() {
        return mTracking;
    }

    public AdClickTarget getClickTarget() {
        return mClickTarget;
    }

    /**
     * @return the playback position in ms from which the ad may be skipped, -1 when it may not be
     */
    public int getMinSkipOffset(int duration) {
        // With SKIP_MODE_DISABLED the result is −1 whatever offsets were added; otherwise
        // MinOffset decides, using the duration passed in, which may differ from the stored one.
        return mSkipMode == SKIP_MODE_DISABLED ? -1 : mMinSkipOffset.calculateOffset(duration);
    }

    public static final class Builder {
        private String mAdId;
        private String mUrl;
        private final int mMediaType;
        private final int mDuration;
        private int mSkipMode = SKIP_MODE_OFFSET;
        private final MinOffset mMinSkipOffset = new MinOffset();
        private final AdTracking.Builder mTrackingBuilder;
        private String mClickTargetUrl;
        @AdClickTarget.Target
        private int mClickTargetContainer = AdClickTarget.TARGET_WEBVIEW;

        /**
         * The tracking builder keeps the URL given here; a later replaceUrl changes only the media
         * URL.
         */
        public Builder(String url, int mediaType, int duration) {
            mUrl = url;
            mMediaType = mediaType;
            mDuration = duration;
            mTrackingBuilder = new AdTracking.Builder(url);
        }

        public Builder setAdId(String adId) {
            mAdId = adId;
            return this;
        }

        public AdTracking.Builder getTrackingBuilder() {
            return mTrackingBuilder;
        }

        /**
         * Wrappers resolve after the ad they point at, so a click-through of the inner ad is kept.
         */
        public Builder setClickTargetUrl(String url) {
            // For example, if the inline ad sets A and a wrapper then sets B, the ad keeps A.
            if (mClickTargetUrl == null) {
                mClickTargetUrl = url;
            }
            return this;
        }

        public Builder setClickTargetContainer(@AdClickTarget.Target int container) {
            mClickTargetContainer = container;
            return this;
        }

        public Builder setSkipMode(int skipMode) {
            mSkipMode = skipMode;
            return this;
        }

        /**
         * Each offset given (time or percent) is kept; the earliest one wins.
         */
        public Builder setMinSkipOffset(String offset) {
            mMinSkipOffset.addOffset(AdOffset.parse(offset));
            return this;
        }

        public String getUrl() {
            return mUrl;
        }

        public int getMediaType() {
            return mMediaType;
        }

        /**
         * The media type and duration stay as they were constructed.
         */
        public Builder replaceUrl(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Each call builds a new AdTracking from the same builder, but every Ad built shares the
         * Builder's single MinOffset.
         */
        public Ad build() {
            return new Ad(this);
        }
    }
}
