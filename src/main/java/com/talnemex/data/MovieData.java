package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

/**
 * A movie.
 */
public class MovieData extends VodData implements IContent {
    int duration;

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

    public MovieData(String id) {
        super(id);
    }

    protected MovieData(Parcel in) {
        super(in);
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(duration);
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean mayBeInappropriate() {
        return false;
    }
}
