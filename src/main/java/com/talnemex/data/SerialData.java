package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A series.
 */
public class SerialData extends VodData implements IContent {
    List<Season> seasons;
    public static final Parcelable.Creator<SerialData> CREATOR = new Parcelable.Creator<SerialData>() {
        @Override
        public SerialData createFromParcel(Parcel in) {
            return new SerialData(in);
        }

        @Override
        public SerialData[] newArray(int size) {
            return new SerialData[size];
        }
    };

    public SerialData(String id) {
        super(id);
    }

    @SuppressWarnings("unchecked")
    protected SerialData(Parcel in) {
        super(in);
        seasons = (List<Season>) in.readValue(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(seasons);
    }

    public List<Season> getSeasons() {
        return seasons == null ? Collections.<Season>emptyList() : seasons;
    }

    /**
     * A season: its number and the ids of its episodes, in order.
     */
    public static class Season implements Serializable {
        int number;
        List<String> episode_ids;

        public int getNumber() {
            return number;
        }

        public List<String> getEpisodeIds() {
            return episode_ids == null ? Collections.<String>emptyList() : episode_ids;
        }
    }

    @Override
    public boolean mayBeInappropriate() {
        return false;
    }
}
