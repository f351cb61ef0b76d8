/*
 * A series as a VodData item with its seasons, parcelled after VodData's own fields. The season
 * list goes into the parcel through writeValue.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

import java.util.Collections;
import java.util.List;

/**
 * A series.
 */
public class SerialData extends VodData implements IContent {
    List<SeasonData> seasons;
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
        // readValue rebuilds what writeValue wrote, a list or null; the unchecked cast checks only
        // that it is a List.
        seasons = (List<SeasonData>) in.readValue(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeValue stores the list element by element, and each SeasonData goes through Java
        // serialization.
        dest.writeValue(seasons);
    }

    /**
     * Null seasons read as an empty list, so callers never get null.
     */
    public List<SeasonData> getSeasons() {
        return seasons == null ? Collections.<SeasonData>emptyList() : seasons;
    }

    @Override
    public boolean mayBeInappropriate() {
        return false;
    }
}
