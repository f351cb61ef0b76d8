/*
 * Bundles a series, one of its seasons and one episode into a single parcelable content item. Id
 * and name come from the episode, while the adult-content check goes to the series, so the
 * episode's own flag is never used here. Series and episode are written as nested parcelables with
 * their class names, and the season, which is only Serializable, by Java serialization.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.content.IContent;

/**
 * An episode with its series and season: what the player plays of a series.
 */
public class FullEpisodeInfo extends BaseParcelable implements IContent {
    public static final Parcelable.Creator<FullEpisodeInfo> CREATOR = new Parcelable.Creator<FullEpisodeInfo>() {
        @Override
        public FullEpisodeInfo createFromParcel(Parcel in) {
            return new FullEpisodeInfo(in);
        }

        @Override
        public FullEpisodeInfo[] newArray(int size) {
            return new FullEpisodeInfo[size];
        }
    };

    private final SerialData mSerial;
    private final SeasonData mSeason;
    private final EpisodeData mEpisode;

    public FullEpisodeInfo(SerialData serial, SeasonData season, EpisodeData episode) {
        mSerial = serial;
        mSeason = season;
        mEpisode = episode;
    }

    private FullEpisodeInfo(Parcel in) {
        // Fields are read in the order writeToParcel writes them, series, season and episode;
        // reordering either side breaks the other two reads.
        mSerial = in.readParcelable(getClassLoader());
        mSeason = (SeasonData) in.readSerializable();
        mEpisode = in.readParcelable(getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSerial, flags);
        dest.writeSerializable(mSeason);
        dest.writeParcelable(mEpisode, flags);
    }

    public SerialData getSerial() {
        return mSerial;
    }

    public SeasonData getSeason() {
        return mSeason;
    }

    public EpisodeData getEpisode() {
        return mEpisode;
    }

    /**
     * Requires a non-null episode, as getName does too.
     */
    @Override
    public String getId() {
        return mEpisode.getId();
    }

    @Override
    public String getName() {
        return mEpisode.getName();
    }

    /**
     * Requires a non-null series.
     */
    @Override
    public boolean mayBeInappropriate() {
        return mSerial.mayBeInappropriate();
    }

    /**
     * Returns the EPISODE_INFO kind constant, not Parcelable's file-descriptor flags.
     */
    @Override
    public int describeContents() {
        return EPISODE_INFO;
    }
}
