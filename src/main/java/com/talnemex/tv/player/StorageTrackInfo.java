/*
 * Carries a track's id, duration and expiration value as a Parcelable. writeToParcel writes the
 * three fields, and CREATOR rebuilds an instance through the private Parcel constructor, which
 * must read them back in the same order (string, int, double). equals and hashCode compare the
 * same three fields, so an instance equals its copy after a parcel round trip.
 */
package com.talnemex.tv.player;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;

public class StorageTrackInfo extends BaseParcelable implements Parcelable {
    public static final Creator<StorageTrackInfo> CREATOR = new Creator<StorageTrackInfo>() {
        public StorageTrackInfo createFromParcel(Parcel in) {
            return new StorageTrackInfo(in);
        }

        public StorageTrackInfo[] newArray(int size) {
            return new StorageTrackInfo[size];
        }
    };

    public String mId;
    public int mDuration;
    public double mExpirationDate;

    public StorageTrackInfo(String id, int duration, double expirationDate) {
        mId = id;
        mDuration = duration;
        mExpirationDate = expirationDate;
    }

    /**
     * Reads must mirror writeToParcel exactly; reordering either side would shift the data and
     * corrupt every field read after the change.
     */
    private StorageTrackInfo(Parcel in) {
        mId = in.readString();
        mDuration = in.readInt();
        mExpirationDate = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mId);
        out.writeInt(mDuration);
        out.writeDouble(mExpirationDate);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mDuration;
        long temp;
        // The double is folded through its raw bits, XORing the high 32 bits into the low 32,
        // which matches the bitwise comparison in equals.
        temp = Double.doubleToLongBits(mExpirationDate);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // StorageTrackInfo.
        if (getClass() != obj.getClass())
            return false;
        final StorageTrackInfo other = (StorageTrackInfo) obj;
        if (mDuration != other.mDuration)
            return false;
        // Comparing raw bits instead of using != makes two NaN values count as equal while 0.0 and
        // -0.0 do not, keeping equals consistent with hashCode.
        if (Double.doubleToLongBits(mExpirationDate) != Double.doubleToLongBits(other.mExpirationDate))
            return false;
        if (mId == null) {
            if (other.mId != null)
                return false;
        } else if (!mId.equals(other.mId))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "StorageTrackInfo [mId=" + mId + ", mDuration=" + mDuration + ", mExpirationDate="
                + mExpirationDate + "]";
    }
}
