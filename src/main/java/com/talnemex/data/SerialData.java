package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.content.IContent;

/**
 * A series.
 */
public class SerialData extends VodData implements IContent {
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

    protected SerialData(Parcel in) {
        super(in);
    }

    @Override
    public boolean mayBeInappropriate() {
        return false;
    }
}
