/*
 * Pairs a playback offset with the tracking URL to call once playback reaches it; it parcels the
 * offset first and then the URL.
 */
package com.talnemex.advertisement.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;

/**
 * A tracking URL called once playback reaches its offset.
 */
public class AdProgressEvent extends BaseParcelable {
    public static final Parcelable.Creator<AdProgressEvent> CREATOR = new Parcelable.Creator<AdProgressEvent>() {
        @Override
        public AdProgressEvent createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so the nested AdOffset is read before the
            // URL, as writeToParcel writes them.
            return new AdProgressEvent(AdOffset.CREATOR.createFromParcel(source), source.readString());
        }

        @Override
        public AdProgressEvent[] newArray(int size) {
            return new AdProgressEvent[size];
        }
    };

    private final AdOffset mOffset;
    private final String mUrl;

    public AdProgressEvent(AdOffset offset, String url) {
        mOffset = offset;
        mUrl = url;
    }

    public AdOffset getOffset() {
        return mOffset;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The offset writes its own fields inline, so its read in CREATOR must consume exactly
        // what it wrote here.
        mOffset.writeToParcel(dest, flags);
        dest.writeString(mUrl);
    }
}
