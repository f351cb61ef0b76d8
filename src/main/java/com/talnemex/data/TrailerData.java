/*
 * Describes a trailer by id and name and moves it between components as a parcel, rebuilt through
 * CREATOR and the base parcel constructor. As content, describeContents answers the TRAILER code
 * and mayBeInappropriate always answers false.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

/**
 * A trailer of a movie or series.
 */
public class TrailerData extends BaseTvItem implements IContent {
    public static final Parcelable.Creator<TrailerData> CREATOR = new Parcelable.Creator<TrailerData>() {
        @Override
        public TrailerData createFromParcel(Parcel in) {
            return new TrailerData(in);
        }

        @Override
        public TrailerData[] newArray(int size) {
            return new TrailerData[size];
        }
    };

    public TrailerData(String id, String name) {
        super(id, name, null, 0);
    }

    protected TrailerData(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return TRAILER;
    }

    @Override
    public boolean mayBeInappropriate() {
        return false;
    }
}
