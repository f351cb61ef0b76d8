/*
 * Carries a channel's catch-up flag and period through parcels. The period is a serializable DTO,
 * so it is stored inside the parcel by Java serialization rather than as a nested parcelable.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.v3.dto.PeriodDto;

/**
 * Whether past events of a channel can be watched, and how far back.
 */
public class CatchupAvailability extends BaseParcelable {
    public static final Parcelable.Creator<CatchupAvailability> CREATOR = new Parcelable.Creator<CatchupAvailability>() {
        @Override
        public CatchupAvailability createFromParcel(Parcel in) {
            return new CatchupAvailability(in);
        }

        @Override
        public CatchupAvailability[] newArray(int size) {
            return new CatchupAvailability[size];
        }
    };

    /**
     * Set only through the parcel constructor in this class.
     */
    boolean available;
    PeriodDto period;

    protected CatchupAvailability(Parcel in) {
        // The flag travels as one byte, and any nonzero byte reads as true.
        available = in.readByte() != 0;
        // The cast expects the serialized object to be a PeriodDto or null.
        period = (PeriodDto) in.readSerializable();
    }

    public boolean isAvailable() {
        return available;
    }

    public PeriodDto getPeriod() {
        return period;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor: flag byte first, then the period.
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeSerializable(period);
    }
}
