/*
 * Carries an item known only by its id through parcels: the public constructor fills in just the
 * id, and CREATOR rebuilds an instance through the base class's parcel constructor.
 */
package com.talnemex.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item named by id and name only, e.g. an event's channel.
 */
public class SimpleTvItem extends BaseTvItem {
    public static final Parcelable.Creator<SimpleTvItem> CREATOR = new Parcelable.Creator<SimpleTvItem>() {
        @Override
        public SimpleTvItem createFromParcel(Parcel in) {
            return new SimpleTvItem(in);
        }

        @Override
        public SimpleTvItem[] newArray(int size) {
            return new SimpleTvItem[size];
        }
    };

    public SimpleTvItem(String id) {
        super(id, null, null, 0);
    }

    protected SimpleTvItem(Parcel in) {
        super(in);
    }
}
