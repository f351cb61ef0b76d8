/*
 * Builds a series' episode list in memory, with no network call. Each entry pairs one episode with
 * its series and season, in season order and then episode order. Only the series goes into a
 * Parcel, and the list is rebuilt from it on the next loadItems().
 */
package com.talnemex.api.lists;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.data.EpisodeData;
import com.talnemex.data.FullEpisodeInfo;
import com.talnemex.data.SeasonData;
import com.talnemex.data.SerialData;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes of a series, season by season, each with its series and season.
 */
public class DetailedEpisodesList extends DataListBase<FullEpisodeInfo> {
    /**
     * The restored list starts empty, because writeToParcel writes only the series.
     */
    public static final Parcelable.Creator<DetailedEpisodesList> CREATOR = new Parcelable.Creator<DetailedEpisodesList>() {
        @Override
        public DetailedEpisodesList createFromParcel(Parcel in) {
            return new DetailedEpisodesList((SerialData) in.readParcelable(getClassLoader()));
        }

        @Override
        public DetailedEpisodesList[] newArray(int size) {
            return new DetailedEpisodesList[size];
        }
    };

    private final SerialData mSerial;

    public DetailedEpisodesList(SerialData serial) {
        mSerial = serial;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mSerial, flags);
    }

    /**
     * The series holds all its episodes, so they are added at once.
     */
    @Override
    public void loadItems() {
        // Guards against adding the episodes twice. A series with no episodes leaves the list
        // empty, so each call repeats the walk and notifies the listener with an empty list.
        if (!mData.isEmpty()) {
            return;
        }
        final List<FullEpisodeInfo> episodes = new ArrayList<>();
        // For example, seasons with 3 and 2 episodes give five entries: the three from the first
        // season, then the two from the second.
        for (SeasonData season : mSerial.getSeasons()) {
            for (EpisodeData episode : season.getEpisodes()) {
                episodes.add(new FullEpisodeInfo(mSerial, season, episode));
            }
        }
        addDataItems(episodes);
    }
}
