/*
 * Represents the programme an event shows as a parcelable item and adds nothing to the base item.
 * EMPTY is one shared instance made by the package-private no-argument constructor; CREATOR
 * rebuilds others from a parcel.
 */
package com.talnemex.data.epgapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.data.BaseTvItem;

/**
 * The programme an event shows.
 */
public class ProgramData extends BaseTvItem {
    public static final ProgramData EMPTY = new ProgramData();

    public static final Parcelable.Creator<ProgramData> CREATOR = new Parcelable.Creator<ProgramData>() {
        @Override
        public ProgramData createFromParcel(Parcel in) {
            return new ProgramData(in);
        }

        @Override
        public ProgramData[] newArray(int size) {
            return new ProgramData[size];
        }
    };

    ProgramData() {
    }

    protected ProgramData(Parcel in) {
        super(in);
    }
}
