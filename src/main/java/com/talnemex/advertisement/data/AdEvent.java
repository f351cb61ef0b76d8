/*
 * A parcelable pair of an event key and its tracking URL, read back in the same order it is
 * written.
 */
package com.talnemex.advertisement.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;

/**
 * One tracking URL under its event key, as AdTracking parcels its events.
 */
public class AdEvent extends BaseParcelable {
    public static final Parcelable.Creator<AdEvent> CREATOR = new Parcelable.Creator<AdEvent>() {
        @Override
        public AdEvent createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the key is read before the URL, matching
            // writeToParcel.
            return new AdEvent(source.readString(), source.readString());
        }

        @Override
        public AdEvent[] newArray(int size) {
            return new AdEvent[size];
        }
    };

    final String mKey;
    final String mUrl;

    public AdEvent(String key, String url) {
        mKey = key;
        mUrl = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mUrl);
    }
}
