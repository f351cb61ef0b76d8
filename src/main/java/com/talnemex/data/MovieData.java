/*
 * A movie as a VodData item with a running time and a video file, parcelled after VodData's own
 * fields.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

/**
 * A movie.
 */
public class MovieData extends VodData implements IContent {
    int duration;
    VideoFileData video_file;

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
        // Read after the base fields and in write order: the duration as an int, then the
        // serialized video file.
        duration = in.readInt();
        video_file = (VideoFileData) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, so the movie's fields follow VodData's in the parcel.
        super.writeToParcel(dest, flags);
        dest.writeInt(duration);
        dest.writeSerializable(video_file);
    }

    public VideoFileData getVideoFile() {
        return video_file;
    }

    /**
     * In seconds.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * A movie never flags itself as possibly inappropriate.
     */
    @Override
    public boolean mayBeInappropriate() {
        return false;
    }
}
