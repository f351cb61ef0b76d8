/*
 * A genre as a plain BaseTvItem, with its own parcel creator and one shared empty instance.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre: its id and name.
 */
public class GenreData extends BaseTvItem {
    /**
     * Built with the no-argument constructor, so its fields hold BaseTvItem's defaults; one
     * instance is shared by all users.
     */
    public static final GenreData EMPTY = new GenreData();

    public static final Parcelable.Creator<GenreData> CREATOR = new Parcelable.Creator<GenreData>() {
        @Override
        public GenreData createFromParcel(Parcel in) {
            return new GenreData(in);
        }

        @Override
        public GenreData[] newArray(int size) {
            return new GenreData[size];
        }
    };

    /**
     * Package-private, so code outside the package gets genres from parcels or EMPTY.
     */
    GenreData() {
    }

    protected GenreData(Parcel in) {
        super(in);
    }
}
