/*
 * Carries a channel's live stream url through parcels. The url field is package-private and has no
 * getter.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;

/**
 * Where a channel's live stream is.
 */
public class LiveStream extends BaseParcelable {
    public static final Parcelable.Creator<LiveStream> CREATOR = new Parcelable.Creator<LiveStream>() {
        @Override
        public LiveStream createFromParcel(Parcel in) {
            return new LiveStream(in);
        }

        @Override
        public LiveStream[] newArray(int size) {
            return new LiveStream[size];
        }
    };

    String url;

    protected LiveStream(Parcel in) {
        // The parcel holds only the url string, which may be null.
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
