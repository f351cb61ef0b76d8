/*
 * Groups Parcelable items into lists keyed by each item's describeContents() value, used as a type
 * code. The grouping is parceled as a count followed by code and list pairs. Callers fetch copies
 * of one group by code, by a class whose fresh instance reports the code, or by several codes
 * concatenated.
 */
package com.talnemex.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.talnemex.baselib.parcelables.BaseParcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParcContentFormer<T extends Parcelable> extends BaseParcelable {
    /**
     * Keyed by type code; each list keeps items in the order they were given.
     */
    private final SparseArray<ArrayList<T>> mItems;

    public static final Parcelable.Creator<ParcContentFormer> CREATOR =
            new Parcelable.Creator<ParcContentFormer>() {
                @Override
                public ParcContentFormer[] newArray(int size) {
                    return new ParcContentFormer[size];
                }

                @Override
                public ParcContentFormer createFromParcel(Parcel source) {
                    return new ParcContentFormer(source);
                }
            };


    /**
     * Null items are skipped. E.g. items with codes 2, 1, 2 give {1: [second], 2: [first, third]}.
     */
    private static final <T extends Parcelable> void formatArray(final SparseArray<ArrayList<T>> dst, final List<T> items) {

        for (final T item : items) {
            if (item == null)
                continue;

            final int itemType = item.describeContents();
            ArrayList<T> array = dst.get(itemType);
            if (array == null) {
                array = new ArrayList<T>(8);
                dst.append(itemType, array);
            }
            array.add(item);
        }
    }


    public ParcContentFormer(List<T> items) {
        if (items == null) items = Collections.emptyList();
        // The initial capacity allows for every item having its own code.
        mItems = new SparseArray<>(items.size());
        formatArray(mItems, items);
    }

    @SuppressWarnings("unchecked")
    private ParcContentFormer(Parcel source) {
        // Reads exactly what writeToParcel writes: the group count, then each group's code and
        // list, using this class's loader for the items.
        final int n = source.readInt();
        mItems = new SparseArray<>(n);
        final ClassLoader cl = getClassLoader();
        for (int i = 0; i < n; ++i) {
            final int type = source.readInt();
            final ArrayList<T> array = source.readArrayList(cl);
            mItems.append(type, array);
        }
    }

    public ArrayList<T> getItems(int type) {
        final List<T> array = mItems.get(type);
        // Returns a fresh list, so callers can change it without touching the stored group; an
        // unknown code gives an empty list.
        return array == null ? new ArrayList<T>(0) :
                new ArrayList<T>(array);
    }

    @SuppressWarnings("unchecked")
    public <TT extends T> ArrayList<TT> getItems(Class<TT> clazz) {
        ArrayList<TT> rc = new ArrayList<TT>();
        Parcelable p0;
        try {
            // Needs a public no-argument constructor; if creating the instance fails, the error is
            // logged and an empty list returned.
            p0 = clazz.newInstance();
        } catch (Exception ex) {
            LogTv.e(this, ex);
            return rc;
        }
        // Only the fresh instance's code chooses the group, so every item stored under that code
        // is returned.
        final int type = p0.describeContents();
        final List<T> array = mItems.get(type);
        if (array == null) rc = new ArrayList<TT>(0);
        else for (final T item : array) {
            rc.add((TT) item);    // unchecked: items of this type are assumed to be TT
        }
        return rc;
    }


    /**
     * Concatenates groups in the order the codes are given; a repeated code adds its group twice.
     */
    public ArrayList<T> getItems(int... types) {
        final ArrayList<T> rc = new ArrayList<T>();
        for (int type : types) {
            final ArrayList<T> array = getItems(type);
            rc.addAll(array);
        }
        return rc;
    }


    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        final int n = mItems.size();
        dest.writeInt(n);
        for (int i = 0; i < n; ++i) {
            dest.writeInt(mItems.keyAt(i));
            dest.writeList(mItems.valueAt(i));
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Mixes each code and its list's hash in key order.
        result = prime * result + ((mItems == null) ? 0 : hashSparseArray(mItems));
        return result;
    }

    private static int hashSparseArray(final SparseArray<?> array) {
        int h = 1;
        for (int i = 0; i < array.size(); ++i) {
            h = 31 * h + array.keyAt(i);
            final Object v = array.valueAt(i);
            h = 31 * h + (v == null ? 0 : v.hashCode());
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Unchecked cast; only the grouped items are compared.
        ParcContentFormer<T> other = (ParcContentFormer<T>) obj;
        if (mItems == null) {
            if (other.mItems != null) {
                return false;
            }
        } else if (!equalsSparseArray(mItems, other.mItems)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ParcContentFormer [mItems=" + mItems + "]";
    }
}
