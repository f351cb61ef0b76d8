/*
 * Holds one content rating for an event: its id, rating system, tag, object string and a flag
 * saying the content may be inappropriate. It travels through Parceler or the hand-written
 * Parcelable path. Both Parcel paths keep the order id, system, tag, object, then the flag as a
 * single byte. The static mayBeInappropriate helper lets EventData reduce a whole rating list to
 * one boolean.
 */
package com.talnemex.data.epgapi;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.talnemex.baselib.parcelables.BaseParcelable;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel(Parcel.Serialization.FIELD)
public class CertificationRatingData extends BaseParcelable {

    public static final Parcelable.Creator<CertificationRatingData> CREATOR =
            new Parcelable.Creator<CertificationRatingData>() {
                @Override
                public CertificationRatingData createFromParcel(android.os.Parcel parcel) {
                    return new CertificationRatingData(parcel);
                }

                @Override
                public CertificationRatingData[] newArray(int i) {
                    return new CertificationRatingData[i];
                }
            };
    /**
     * Shared fallback with all strings null and the flag false, returned by EventData when no
     * rating exists.
     */
    public static final CertificationRatingData EMPTY = new CertificationRatingData();
    String id;
    String system;
    String tag;
    String object;
    boolean may_be_inappropriate;

    @ParcelConstructor
    public CertificationRatingData() {
    }

    protected CertificationRatingData(android.os.Parcel in) {
        id = in.readString();
        system = in.readString();
        tag = in.readString();
        object = in.readString();
        // Any nonzero byte reads as true, while writeToParcel only ever writes 1 or 0.
        may_be_inappropriate = in.readByte() != 0;
    }

    @NonNull
    public String getId() {
        return id == null ? "" : id;
    }

    @NonNull
    public String getSystem() {
        return system == null ? "" : system;
    }

    @NonNull
    public String getTag() {
        return tag == null ? "" : tag;
    }

    @NonNull
    public String getObject() {
        return object == null ? "" : object;
    }

    public boolean isInappropriate() {
        return may_be_inappropriate;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(system);
        dest.writeString(tag);
        dest.writeString(object);
        // The flag travels as a byte, true becoming 1 and false 0, and must stay after the four
        // strings to match the Parcel constructor.
        dest.writeByte((byte) (may_be_inappropriate ? 1 : 0));
    }

    /**
     * Returns true as soon as one rating is flagged, and a null or empty list yields false. For
     * example, ratings flagged false, true, false stop at the second and return true.
     */
    public static boolean mayBeInappropriate(List<CertificationRatingData> list) {
        if (list != null && !list.isEmpty()) {
            for (CertificationRatingData rating : list) {
                if (rating.isInappropriate()) {
                    return true;
                }
            }
        }

        return false;
    }
}
