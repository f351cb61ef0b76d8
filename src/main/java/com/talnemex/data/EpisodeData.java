/*
 * An episode item that adds a video file to the base TV item and reports the EPISODE kind from
 * describeContents.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

/**
 * An episode of a series.
 */
public class EpisodeData extends BaseTvItem implements IContent {
    public static final Parcelable.Creator<EpisodeData> CREATOR = new Parcelable.Creator<EpisodeData>() {
        @Override
        public EpisodeData createFromParcel(Parcel in) {
            return new EpisodeData(in);
        }

        @Override
        public EpisodeData[] newArray(int size) {
            return new EpisodeData[size];
        }
    };
    /**
     * Stays null for episodes made from an id; only the parcel constructor in this class fills it.
     */
    VideoFileData video_file;

    /**
     * Only the id is known; the rest comes when the item is loaded.
     */
    public EpisodeData(String id) {
        super(id, null, null, 0);
    }

    protected EpisodeData(Parcel in) {
        super(in);
        // Read after the base fields, in the order writeToParcel writes them; the video file goes
        // through Java serialization.
        video_file = (VideoFileData) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(video_file);
    }

    public VideoFileData getVideoFile() {
        return video_file;
    }

    @Override
    public int describeContents() {
        // Returns the EPISODE kind constant rather than Parcelable's file-descriptor flags;
        // FullEpisodeInfo returns EPISODE_INFO the same way.
        return EPISODE;
    }

    @Override
    public boolean mayBeInappropriate() {
        // An episode never flags itself; FullEpisodeInfo asks the series instead.
        return false;
    }
}
