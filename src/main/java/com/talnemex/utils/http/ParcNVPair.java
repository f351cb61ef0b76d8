/*
 * An immutable name/value pair that is both Apache's NameValuePair and Android's Parcelable.
 * writeToParcel writes the name and then the value as strings, and CREATOR reads them back in that
 * same order, so the two must always match.
 */
package com.talnemex.utils.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.NameValuePair;

/**
 * Name/value pair that can travel in a Bundle.
 */
public class ParcNVPair implements NameValuePair, Parcelable {

    public static final Parcelable.Creator<ParcNVPair> CREATOR = new Parcelable.Creator<ParcNVPair>() {
        @Override
        public ParcNVPair createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first string read becomes the name,
            // just as writeToParcel wrote it.
            return new ParcNVPair(parcel.readString(), parcel.readString());
        }

        @Override
        public ParcNVPair[] newArray(int size) {
            return new ParcNVPair[size];
        }
    };

    private final String mName;
    private final String mValue;

    public ParcNVPair(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mName);
        parcel.writeString(mValue);
    }
}
