/*
 * Keeps the smallest percent offset and the smallest millisecond offset it has been given, and
 * turns them into one millisecond value for a given duration. It goes through a Parcel as two
 * nullable AdOffset items using the BaseParcelable helpers.
 */
package com.talnemex.advertisement.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;

public class MinOffset extends BaseParcelable {
    public static final Parcelable.Creator<MinOffset> CREATOR = new Parcelable.Creator<MinOffset>() {
        @Override
        public MinOffset createFromParcel(Parcel source) {
            return new MinOffset(source);
        }

        @Override
        public MinOffset[] newArray(int size) {
            return new MinOffset[size];
        }
    };

    /**
     * Each field stays null until an offset of that kind is added.
     */
    private AdOffset mPercentOffset;
    private AdOffset mMsOffset;

    /**
     * Reads in the order writeToParcel writes: the percent offset, then the millisecond offset.
     */
    public MinOffset(Parcel source) {
        mPercentOffset = readParcelableItem(source, AdOffset.CREATOR);
        mMsOffset = readParcelableItem(source, AdOffset.CREATOR);
    }

    public MinOffset() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeParcelableItem(mPercentOffset, flags, dest);
        writeParcelableItem(mMsOffset, flags, dest);
    }

    /**
     * Ignores null. Compares raw values only within one kind, and an equal value keeps the offset
     * already stored.
     */
    public void addOffset(AdOffset offset) {
        if (offset != null) {
            if (offset.isPercent()) {
                if (mPercentOffset == null || mPercentOffset.getValue() > offset.getValue()) {
                    mPercentOffset = offset;
                }
            } else {
                if (mMsOffset == null || mMsOffset.getValue() > offset.getValue()) {
                    mMsOffset = offset;
                }
            }
        }
    }

    public int calculateOffset(int duration) {
        final int offset;
        if (mPercentOffset != null) {
            if (mMsOffset != null) {
                // For example, 10 percent and 5000 ms with duration 30000 give min(5000, 3000) =
                // 3000.
                offset = Math.min(mMsOffset.getMilliseconds(duration), mPercentOffset.getMilliseconds(duration));
            } else {
                offset = mPercentOffset.getMilliseconds(duration);
            }
        } else if (mMsOffset != null) {
            offset = mMsOffset.getMilliseconds(duration);
        } else {
            // -1 means no offset has been added.
            offset = -1;
        }
        return offset;
    }
}
