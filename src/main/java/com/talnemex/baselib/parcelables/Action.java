package com.talnemex.baselib.parcelables;

import android.content.Intent;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Something a page asks the app to do: its type, a value (the local broadcast action for a
 * broadcast, else an id), an extra string sent along as "value", and a delay in seconds.
 */
public class Action extends BaseParcelable {
    /**
     * Handled by the activity itself: it has no intent.
     */
    public static final int TYPE_MOVE_TASK_TO_BACK = 10;

    private final int mType;
    public final String mValue;
    public final String mExtra;
    public final int mDelayInSeconds;

    public Action(int type, String value, String extra, int delaySec) {
        mType = type;
        mValue = value;
        mExtra = extra;
        mDelayInSeconds = delaySec;
    }

    private Action(Parcel in) {
        mType = in.readInt();
        mValue = in.readString();
        mExtra = in.readString();
        mDelayInSeconds = in.readInt();
    }

    public int getType() {
        return mType;
    }

    /**
     * @return the local broadcast that carries out this action, or null where there is none
     */
    public Intent getIntent() {
        if (mType == TYPE_MOVE_TASK_TO_BACK || TextUtils.isEmpty(mValue)) {
            return null;
        }
        final Intent intent = new Intent(mValue);
        intent.putExtra("value", mExtra);
        return intent;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mValue);
        dest.writeString(mExtra);
        dest.writeInt(mDelayInSeconds);
    }

    public static final Creator<Action> CREATOR = new Creator<Action>() {
        public Action[] newArray(int size) {
            return new Action[size];
        }

        public Action createFromParcel(@NonNull Parcel in) {
            return new Action(in);
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Action)) {
            return false;
        }
        final Action other = (Action) obj;
        return mType == other.mType && mDelayInSeconds == other.mDelayInSeconds
                && TextUtils.equals(mValue, other.mValue) && TextUtils.equals(mExtra, other.mExtra);
    }

    @Override
    public int hashCode() {
        return ((mType * 31 + (mValue == null ? 0 : mValue.hashCode())) * 31
                + (mExtra == null ? 0 : mExtra.hashCode())) * 31 + mDelayInSeconds;
    }

    @Override
    public String toString() {
        return "Action [mType=" + mType + ", mValue=" + mValue + ", mExtra=" + mExtra + ", mDelayInSeconds=" + mDelayInSeconds + "]";
    }
}
