/*
 * Wraps a list of parcelables so it can be passed in a Bundle or Intent without writing the items
 * into the parcel. writeToParcel stores only a cache key through writeLargeArray, and the Parcel
 * constructor looks the array up again with readLargeArray. The static getters accept either a
 * regular parcelable ArrayList or this wrapper under the same key.
 */
package com.talnemex.baselib.parcelables;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableCollection extends BaseParcelable {

    public static final Creator<ParcelableCollection> CREATOR = new Creator<ParcelableCollection>() {
        public ParcelableCollection[] newArray(int size) {
            return new ParcelableCollection[size];
        }

        public ParcelableCollection createFromParcel(@NonNull Parcel in) {
            return new ParcelableCollection(in);
        }
    };

    /**
     * Null after unparceling if the cache entry was evicted or the parcel is read in another
     * process; getList then returns an empty list.
     */
    private final Parcelable[] mItems;

    public ParcelableCollection(final List<? extends Parcelable> list) {
        super();
        if (list == null) {
            mItems = new Parcelable[0];
        } else {
            mItems = list.toArray(new Parcelable[list.size()]);
        }
    }

    private ParcelableCollection(@NonNull Parcel in) {
        super();
        mItems = readLargeArray(in);
    }

    /**
     * Casts each element without checking, so a wrong T surfaces as ClassCastException only when
     * the caller uses an element.
     */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> ArrayList<T> getList() {
        ArrayList<T> result;
        if (mItems == null) {
            result = new ArrayList<T>(0);
        } else {
            int length = mItems.length;
            result = new ArrayList<T>(length);
            for (int i = 0; i < length; i++) {
                result.add((T)mItems[i]);
            }
        }
        return result;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        writeLargeArray(mItems, out);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable Bundle bundle, @Nullable String key) {
        ArrayList<T> result = null;
        if (bundle == null || key == null) {
            result = new ArrayList<T>(0);
        } else {
            // A plain parcelable ArrayList under the key is preferred. The wrapper is tried only
            // when that lookup returns null, and an empty list is the last resort, so the result
            // is never null.
            result = bundle.getParcelableArrayList(key);
            if (result == null) {
                final ParcelableCollection items = bundle.getParcelable(key);
                if (items != null) {
                    result = items.getList();
                } else {
                    result = new ArrayList<T>(0);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable Intent intent, @Nullable String key) {
        ArrayList<T> result = null;
        if (intent == null || key == null) {
            result = new ArrayList<T>(0);
        } else {
            // Uses the same lookup order as the Bundle overload, reading Intent extras instead.
            result = intent.getParcelableArrayListExtra(key);
            if (result == null) {
                final ParcelableCollection items = intent.getParcelableExtra(key);
                if (items != null) {
                    result = items.getList();
                } else {
                    result = new ArrayList<T>(0);
                }
            }
        }
        return result;
    }
}
