/*
 * Serialization helpers shared by parcelable model classes. Nullable objects, lists, dates and
 * sparse arrays are written as an int header followed by their data, with FLAG_NULL in the header
 * slot marking null, and each read helper must be called in the same order as its write
 * counterpart. Large arrays bypass the parcel: writeLargeArray keeps them in a small static
 * in-process cache and writes only a random int key, which readLargeArray later uses to look them
 * up. Typed lists carry the element class name once, so the matching CREATOR can be found by
 * reflection on read.
 */
package com.talnemex.baselib.parcelables;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.util.SparseArray;

import com.talnemex.baselib.R;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.ParcelUtil;
import com.talnemex.utils.Util;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Set;

public abstract class BaseParcelable implements Parcelable {
    private static final String TAG = "BaseParcelable";

    protected static final String EMPTY_STRING = "";
    private static final Random RAND = new Random();
    /**
     * Holds at most 10 arrays. Putting an eleventh evicts the least recently used one, and a
     * parcel still carrying that key then reads back as null.
     */
    private static final LruCache<Integer, Parcelable[]> ITEMS = new LruCache<Integer, Parcelable[]>(10);

    protected static ClassLoader getClassLoader() {
        return ParcelUtil.mBundleClassLoader;
    }

    /**
     * Store the list's items in the ITEMS cache under a random key and write that key to the parcel.
     */
    protected static void writeLargeArray(final @Nullable List<? extends Parcelable> items, final @NonNull Parcel out) {
        // A null list stays null, so only a key is written and nothing is cached.
        Parcelable[] array = null;
        if (items != null) {
            array = items.toArray(new Parcelable[items.size()]);
        }
        writeLargeArray(array, out);
    }

    /**
     * Store the array in the ITEMS cache under a random key and write that key to the parcel.
     */
    protected static void writeLargeArray(final @Nullable Parcelable[] items, final @NonNull Parcel out) {
        // The key is written even for a null array so the parcel layout stays fixed; the matching
        // read gets no array stored by this call.
        int hash = RAND.nextInt();
        if (items != null) {
            ITEMS.put(hash, items);
        }
        out.writeInt(hash);
    }

    /**
     * Get int key from parcel and return a corresponding array.
     *
     * @return a Parcelable array or null if it doesn't exist anymore
     */
    protected static Parcelable[] readLargeArray(final @NonNull Parcel in) {
        // The lookup works only in the same process and only while the entry survives in the
        // cache. The array returned is the same instance that was stored.
        int hash = in.readInt();
        return ITEMS.get(hash);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected static Bundle readBundle(@NonNull Parcel in) {
        return in.readBundle(getClassLoader());
    }

    /**
     * Writes the item's describeContents value as a header before its data, or FLAG_NULL alone for
     * null. readParcelableItem checks only whether that header equals FLAG_NULL; for an Event the
     * header is 8.
     */
    public static void writeParcelableItem(@Nullable Parcelable item, int flags, @NonNull Parcel dest) {
        if (item != null) {
            dest.writeInt(item.describeContents());
            item.writeToParcel(dest, flags);
        } else {
            dest.writeInt(FLAG_NULL);
        }
    }

    /**
     * Layout: FLAG_NULL for a null list, 0 for an empty one, otherwise the size, the class name of
     * the first element, and then each element's own data without per-item headers.
     */
    public static <T extends Parcelable> void writeParcelableTypedList(@Nullable List<T> source,
                                                                       int flags, @NonNull Parcel dest) {
        if (source == null) {
            dest.writeInt(FLAG_NULL);
        } else {
            if (source.isEmpty()) {
                dest.writeInt(0);
            } else {
                int listSize = source.size();
                dest.writeInt(listSize);
                // Every element is rebuilt on read with the first element's CREATOR, so all
                // elements must be of that exact class and none may be null.
                writeParcelableCreator(source.get(0), dest);
                for (int i = 0; i < listSize; i++) {
                    source.get(i).writeToParcel(dest, flags);
                }
            }
        }
    }

    /**
     * Returns null for FLAG_NULL and an empty list for 0. Otherwise it returns a list filled by
     * readParcelableTypedListInternal, which stays empty if the CREATOR cannot be resolved.
     */
    public static <T extends Parcelable> ArrayList<T> readParcelableTypedList(@NonNull Parcel in) {
        ArrayList<T> result = null;
        int listSize = in.readInt();
        if (listSize == FLAG_NULL) {
            result = null;
        } else {
            result = new ArrayList<T>(listSize);
            if (listSize != 0) {
                readParcelableTypedListInternal(in, result, listSize);
            }
        }
        return result;
    }

    /**
     * Appends into the caller's list and leaves it unchanged for a null or empty header.
     */
    public static <T extends Parcelable> void readParcelableTypedList(@NonNull Parcel in, @NonNull List<T> result) {
        int listSize = in.readInt();
        if (listSize != FLAG_NULL && listSize != 0) {
            readParcelableTypedListInternal(in, result, listSize);
        }
    }

    private static <T extends Parcelable> void readParcelableTypedListInternal(@NonNull Parcel in,
                                                                               @NonNull List<T> result, int listSize) {
        // Reads the class name written by writeParcelableCreator and resolves its CREATOR with the
        // shared bundle class loader.
        final Creator<T> creator = readParcelableCreator(getClassLoader(), in);
        if (creator != null) {
            for (int i = 0; i < listSize; i++) {
                result.add(creator.createFromParcel(in));
            }
        }
    }

    private static <T extends Parcelable> Constructor<T> readParcelableConstructor(@Nullable ClassLoader loader,
                                                                                   @NonNull Parcel in) {
        Constructor<T> result = null;
        String name = in.readString();
        if (name != null) {
            try {
                final Class<?> raw;
                raw = (loader == null)?Class.forName(name):Class.forName(name, true, loader);
                result = (Constructor<T>) raw.getConstructor(Parcel.class);
            } catch (Exception e) {
                LogTv.e(TAG, "error creating parcelable for name ", name, e);
            }
        }
        return result;
    }

    /**
     * Read a class name from the parcel and return that class's CREATOR field, or null on failure.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> Creator<T> readParcelableCreator(@Nullable ClassLoader loader,
                                                                          @NonNull Parcel in) {
        Creator<T> result = null;
        String name = in.readString();
        if (name != null) {
            try {
                final Class<?> raw;
                raw = (loader == null)?Class.forName(name):Class.forName(name, true, loader);
                // Reads the public static CREATOR field. Any failure, such as an unknown class or
                // a missing field, is logged and yields null.
                result = (Creator<T>) raw.getField("CREATOR").get(null);
            } catch (Exception e) {
                LogTv.e(TAG, "error creating parcelable for name ", name, e);
                return null;
            }
        }
        return result;
    }

    /**
     * Writes the runtime class name, which readParcelableCreator resolves with Class.forName.
     */
    public static void writeParcelableCreator(Parcelable obj, @NonNull Parcel dest) {
        dest.writeString(obj.getClass().getName());
    }

    /**
     * Consumes the int header written by writeParcelableItem. Any value other than FLAG_NULL means
     * data follows for the creator.
     */
    public static <T extends Parcelable> T readParcelableItem(@NonNull Parcel in, @NonNull Creator<T> creator) {
        if (in.readInt() == FLAG_NULL) {
            return null;
        } else {
            return creator.createFromParcel(in);
        }
    }

    protected static String makeUrl(@NonNull URL url, @Nullable String path) {
        return Util.convertUrl(url, path);
    }

    /**
     * Any negative stored value is taken as the -1 null marker written by writeDate, so only
     * non-negative times come back as dates.
     */
    protected static Date readDate(@NonNull Parcel in) {
        long time = in.readLong();
        return (time < 0) ? null : new Date(time);
    }

    protected static void writeDate(@Nullable Date date, @NonNull Parcel out) {
        if (date == null) {
            out.writeLong(-1);
        } else {
            out.writeLong(date.getTime());
        }
    }

    /**
     * Writes FLAG_NULL for null, otherwise the size followed by key and value pairs in index
     * order. Values go through writeValue, so each must be a type Parcel can write.
     */
    protected static void writeSparseArray(@Nullable SparseArray<?> array, @NonNull Parcel dest) {
        if (array == null) {
            writeNull(dest);
        } else {
            int size = array.size();
            dest.writeInt(size);
            for (int i = 0; i < size; i++) {
                dest.writeInt(array.keyAt(i));
                dest.writeValue(array.valueAt(i));
            }
        }
    }

    protected static SparseArray<String> readStringSparseArray(Parcel in) {
        if (isNull(in)) {
            return null;
        }

        int size = in.readInt();
        SparseArray<String> array = new SparseArray<String>(size);

        for (int i = 0; i < size; i++) {
            // keyAt yields keys in ascending order, so the pairs arrive sorted and append can
            // place each one at the end.
            array.append(in.readInt(), (String) in.readValue(getClassLoader()));
        }
        return array;
    }

    protected static <T> boolean equalsSparseArray(@NonNull SparseArray<T> mMap, @NonNull SparseArray<T> obj) {
        // When equals reports false, the arrays are compared index by index: they must have the
        // same size, the same key at each index and equal values.
        if (!mMap.equals(obj)) {
            final int size = mMap.size();
            if (size != obj.size()) {
                return false;
            }
            for (int id = 0; id < size; ++id) {
                if (mMap.keyAt(id) != obj.keyAt(id)) {
                    return false;
                }
                if (!mMap.valueAt(id).equals(obj.valueAt(id))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Two null bundles are equal. Otherwise the sizes must match and every key of the first must
     * map to an equal value in the second, with nested bundles compared by recursion.
     */
    public static boolean equalBundles(@Nullable Bundle one, @Nullable Bundle two) {
        if (one == null) {
            return two == null;
        }
        if (two == null) {
            return false;
        }
        if (one.size() != two.size()) {
            return false;
        }

        Set<String> setOne = one.keySet();
        for (String key : setOne) {
            Object valueOne = one.get(key);
            Object valueTwo = two.get(key);
            if (valueOne instanceof Bundle && valueTwo instanceof Bundle) {
                if (!equalBundles((Bundle) valueOne, (Bundle) valueTwo)) {
                    return false;
                }
            } else if (valueOne == null) {
                // A null value matches only when the other bundle also holds the key with a null
                // value, because get returns null for an absent key as well.
                if (valueTwo != null || !two.containsKey(key)) {
                    return false;
                }
            } else if (!valueOne.equals(valueTwo)) {
                return false;
            }
        }
        return true;
    }

    private static void writeNull(@NonNull Parcel dest) {
        dest.writeInt(FLAG_NULL);
    }

    private static boolean isNull(@NonNull Parcel in) {
        return in.readInt() == FLAG_NULL;
    }

    /**
     * Uses the resource id's int value as the null marker, written in place of a size or content
     * header.
     */
    protected final static int FLAG_NULL = R.id.null_value;
}
