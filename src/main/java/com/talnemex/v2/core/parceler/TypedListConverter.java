package com.talnemex.v2.core.parceler;

import android.os.Parcel;

import org.parceler.ParcelConverter;

import java.util.List;

/**
 * Parceler converter of a list of Parcelables, each written with its class.
 */
public class TypedListConverter implements ParcelConverter<List> {

    @Override
    public void toParcel(List input, Parcel parcel) {
        parcel.writeList(input);
    }

    @Override
    public List fromParcel(Parcel parcel) {
        return parcel.readArrayList(TypedListConverter.class.getClassLoader());
    }
}
