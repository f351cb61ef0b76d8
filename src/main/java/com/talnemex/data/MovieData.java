package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

/**
 * A movie.
 */
public class MovieData extends BaseTvItem implements IContent {
    public static final Parcelable.Creator<MovieData> CREATOR = new Parcelable.Creator<MovieData>() {
        @Override
        public MovieData createFromParcel(Parcel in) {
            return new MovieData(in);
        }

        @Override
        public MovieData[] newArray(int size) {
            return new MovieData[size];
        }
    };

    protected MovieData(Parcel in) {
        super(in);
    }

    @Override
    public boolean mayBeInappropriate() {
        return false;
    }
}
