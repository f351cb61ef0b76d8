/*
 * Parcelable rule that links a condition, made of a type code and a condition string, to an
 * Action. writeToParcel and the private Parcel constructor handle the fields in the same order:
 * type, then condition, then action. The action passes through the null-aware item helpers of
 * BaseParcelable. equals and hashCode both cover all three fields.
 */
package com.talnemex.baselib.parcelables;

import android.os.Parcel;
import android.support.annotation.NonNull;

public class Event extends BaseParcelable {

    /**
     * Returned by describeContents, so writeParcelableItem writes 8 as the header when an Event is
     * nested in another parcel.
     */
    public final static int TYPE = 8;
    public final static int TYPE_NONE = -1;
    public final static int TYPE_URL_PATTERN = 0;
    public final static int TYPE_LIFECYCLE = 1;
    public final static int TYPE_CONTENT_PATTERN = 2;

    public final int mConditionType;
    public final String mCondition;
    /**
     * May be null. writeParcelableItem then writes only FLAG_NULL, and reading restores null.
     */
    private final Action mAction;

    public Event(int type, String condition, Action action) {
        mConditionType = type;
        mCondition = condition;
        mAction = action;
    }

    private Event(Parcel in) {
        mConditionType = in.readInt();
        mCondition = in.readString();
        // Must match the write order in writeToParcel. readParcelableItem consumes the header int
        // before the action data.
        mAction = readParcelableItem(in, Action.CREATOR);
    }

    public Action getAction() {
        return mAction;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mConditionType);
        dest.writeString(mCondition);
        writeParcelableItem(mAction, flags, dest);

    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        public Event[] newArray(int size) {
            return new Event[size];
        }

        public Event createFromParcel(@NonNull Parcel in) {
            return new Event(in);
        }
    };

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses 0 for null fields so hashCode stays consistent with equals, which treats two null
        // fields as equal.
        result = prime * result + ((mAction == null) ? 0 : mAction.hashCode());
        result = prime * result + ((mCondition == null) ? 0 : mCondition.hashCode());
        result = prime * result + mConditionType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event)obj;
        if (mAction == null) {
            if (other.mAction != null) {
                return false;
            }
        } else if (!mAction.equals(other.mAction)) {
            return false;
        }
        if (mCondition == null) {
            if (other.mCondition != null) {
                return false;
            }
        } else if (!mCondition.equals(other.mCondition)) {
            return false;
        }
        if (mConditionType != other.mConditionType) {
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return TYPE;
    }

    @Override
    public String toString() {
        return "Event [mConditionType=" + mConditionType + ", mCondition=" + mCondition + ", mAction=" + mAction + "]";
    }
}
