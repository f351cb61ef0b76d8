/*
 * Describes a point in ad playback, either as fixed milliseconds or as a percentage of the media
 * duration. It is parsed from text, goes through a Parcel as two ints, and getMilliseconds turns
 * it into milliseconds once the duration is known.
 */
package com.talnemex.advertisement.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talnemex.advertisement.utils.AdUtil;
import com.talnemex.baselib.parcelables.BaseParcelable;

public class AdOffset extends BaseParcelable {
    public static final Parcelable.Creator<AdOffset> CREATOR = new Parcelable.Creator<AdOffset>() {
        @Override
        public AdOffset createFromParcel(Parcel source) {
            return new AdOffset(source);
        }

        @Override
        public AdOffset[] newArray(int size) {
            return new AdOffset[size];
        }
    };

    private final boolean mIsPercent;
    private final int mValue;

    private AdOffset(boolean isPercent, int value) {
        mIsPercent = isPercent;
        mValue = value;
    }

    private AdOffset(Parcel source) {
        // The boolean is stored as 1 or 0. Any other int reads as false.
        mIsPercent = source.readInt() == 1;
        mValue = source.readInt();
    }

    public int getMilliseconds(int duration) {
        if (mIsPercent) {
            // Float division, then truncation toward zero. For example, duration 30000 and value
            // 25 give 30000 / 100f = 300.0, times 25 = 7500.
            return (int) (duration / 100f * mValue);
        } else {
            // A fixed offset ignores duration and returns the stored value.
            return mValue;
        }
    }

    public boolean isPercent() {
        return mIsPercent;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsPercent ? 1 : 0);
        dest.writeInt(mValue);
    }

    public static AdOffset createPercent(int value) {
        return new AdOffset(true, value);
    }

    @Nullable
    public static AdOffset parse(String value) {
        AdOffset offset;
        // Null or empty input gives null rather than an offset.
        if (TextUtils.isEmpty(value)) {
            offset = null;
        } else {
            // Only a "%" makes an offset a percentage. Text after the first "%" is ignored, so
            // "50%" gives 50.
            final int percentPos = value.indexOf("%");
            if (percentPos < 0) {
                // Text without "%" is converted by AdUtil.parseDuration, with -1 as its second
                // argument.
                offset = new AdOffset(false, AdUtil.parseDuration(value, -1));
            } else {
                final String offsetString = value.substring(0, percentPos);
                // Integer.parseInt throws NumberFormatException when the text before "%" is not a
                // plain integer, as in "12.5%".
                final int offsetPercent = Integer.parseInt(offsetString);
                offset = new AdOffset(true, offsetPercent);
            }
        }
        return offset;
    }
}
