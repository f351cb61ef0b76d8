/*
 * Holds a person referenced by a cast entry: an id, a full name, an object string and an
 * ImagesData set, carried through Parceler or the hand-written Parcelable path. The Parcel
 * constructor reads id, full name, object and images in the same order writeToParcel writes them.
 * Getters substitute empty strings or ImagesData.EMPTY for nulls, so callers never receive null
 * from them.
 */
package com.talnemex.data.epgapi;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.talnemex.baselib.mediacontent.Person;
import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.data.ImagesData;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;
import org.parceler.ParcelPropertyConverter;

@Parcel(Parcel.Serialization.FIELD)
public class PersonData extends BaseParcelable implements Person {

    public static final Parcelable.Creator<PersonData> CREATOR =
            new Parcelable.Creator<PersonData>() {
                @Override
                public PersonData createFromParcel(android.os.Parcel parcel) {
                    return new PersonData(parcel);
                }

                @Override
                public PersonData[] newArray(int i) {
                    return new PersonData[i];
                }
            };
    /**
     * Shared fallback returned by CastMemberData.getPerson when no person is set; every field is
     * null, so its getters yield empty strings and ImagesData.EMPTY.
     */
    public static final PersonData EMPTY = new PersonData();
    String id;
    String full_name;
    String object;

    /**
     * Parceler stores this field through ImagesParcelConverter rather than its default handling.
     */
    @ParcelPropertyConverter(ImagesData.ImagesParcelConverter.class)
    ImagesData images;

    @ParcelConstructor
    public PersonData() {
    }

    protected PersonData(android.os.Parcel in) {
        id = in.readString();
        full_name = in.readString();
        object = in.readString();
        // Images come last, after the three strings, mirroring writeToParcel.
        images = readParcelableItem(in, ImagesData.CREATOR);
    }

    @Override
    @NonNull
    public String getId() {
        return id == null ? "" : id;
    }

    @Override
    @NonNull
    public String getFullName() {
        return full_name == null ? "" : full_name;
    }

    @NonNull
    public String getObject() {
        return object == null ? "" : object;
    }

    @Override
    @NonNull
    public ImagesData getImages() {
        return images == null ? ImagesData.EMPTY : images;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(full_name);
        dest.writeString(object);
        // Kept last to match the Parcel constructor; moving it would misalign every read.
        writeParcelableItem(images, flags, dest);
    }
}
