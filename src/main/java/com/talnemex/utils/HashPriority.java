/*
 * Groups values by integer priority in one singly linked list per priority from the minimum to the
 * maximum, keeping a count per list so queries can size their results first. put adds to the
 * front, so within a priority the newest value comes first, and queries return lists in ascending
 * priority. Priorities outside the range are clamped to the lowest or highest list.
 */
package com.talnemex.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collection to store values with appropriate priorities. Implemented on base of a simple hash table.
 *
 * @param <Value> Type of values
 */
public class HashPriority<Value> {

    private static final class Entry<Value> {
        private Value mValue;
        private Entry<Value> mNext;

        public Entry(Value val) {
            mValue = val;
        }

        public Entry(Value val, Entry<Value> next) {
            mValue = val;
            mNext = next;
        }
    }

    private final int mMinPriority;
    private final int[] mSizes;
    private final HashPriority.Entry<Value>[] mValues;
    /**
     * Sentinel ending every list; all lists start pointing at it, and traversals stop at it
     * instead of at null.
     */
    private final HashPriority.Entry<Value> mTrailingEntry;
    /**
     * Shared immutable empty list returned when a query matches nothing, so callers cannot add to
     * that result.
     */
    private final List<Value> mEmpty = Collections.emptyList();
    private final int mHashSize;

    public HashPriority(int minPriority, int maxPriority) {
        mMinPriority = minPriority;
        // E.g. minimum -2 and maximum 2 give 5 lists, with priority -2 at index 0.
        mHashSize = maxPriority - minPriority + 1;
        mValues = (HashPriority.Entry<Value>[]) new HashPriority.Entry[mHashSize];
        mSizes = new int[mHashSize];
        mTrailingEntry = new Entry<Value>(null);
        for (int i = 0; i < mHashSize; i++) {
            mValues[i] = mTrailingEntry;
        }
    }

    public int getSize() {
        int size = 0;
        for (int i = 0, l = mHashSize; i < l; i++) {
            size += mSizes[i];
        }
        return size;
    }

    /**
     * Collects values from every list below the given priority's index. After clamping, a priority
     * below the minimum gives an empty list and one above the maximum gives all but the top list.
     */
    public List<Value> getLower(int priority) {
        List<Value> result;
        int hsh = indexFor(priority);

        int size = 0;
        for (int i = 0; i < hsh; i++) {
            size += mSizes[i];
        }
        if (size == 0) {
            result = mEmpty;
        }
        else {
            result = new ArrayList<Value>(size);
            for (int i = 0; i < hsh; i++) {
                HashPriority.Entry<Value> val = mValues[i];
                while (val != mTrailingEntry) {
                    result.add(val.mValue);
                    val = val.mNext;
                }
            }
        }
        return result;
    }

    /**
     * Collects from the given priority's index up to the top, so a priority above the maximum
     * still returns the top list.
     */
    public List<Value> getHigherAndEqual(int priority) {
        List<Value> result;

        int leftBound = indexFor(priority);
        int rightBound = mHashSize;
        int size = 0;
        for (int i = leftBound; i < rightBound; i++) {
            size += mSizes[i];
        }
        if (size == 0) {
            result = mEmpty;
        }
        else {
            result = new ArrayList<Value>(size);
            for (int i = leftBound; i < rightBound; i++) {
                HashPriority.Entry<Value> val = mValues[i];
                while (val != mTrailingEntry) {
                    result.add(val.mValue);
                    val = val.mNext;
                }
            }
        }
        return result;
    }

    /**
     * Adds in constant time at the front; the same value may be added several times.
     */
    public void put(int priority, Value value) {
        final int index = indexFor(priority);
        final HashPriority.Entry<Value> entry = mValues[index];
        final HashPriority.Entry<Value> newEntry = new Entry<Value>(value, entry);
        mSizes[index] = mSizes[index] + 1;
        mValues[index] = newEntry;
    }

    /**
     * Removes every entry in that priority's list that is the same object as value, compared with
     * == rather than equals, and lowers the count by the number removed; a null value is ignored.
     */
    public void remove(int priority, Value value) {
        if (value == null) {
            return;
        }

        final int index = indexFor(priority);
        int removalCount = 0;
        HashPriority.Entry<Value> previous = null;
        HashPriority.Entry<Value> current = mValues[index];
        while (current != mTrailingEntry) {
            Value entryValue = current.mValue;
            HashPriority.Entry<Value> next = current.mNext;

            if (entryValue == value) {
                ++removalCount;
                if (previous != null) {
                    previous.mNext = current.mNext;
                }
                else {
                    mValues[index] = current.mNext;
                }
                // Clears the value held by the unlinked entry.
                current.mValue = null;
                current = current.mNext;
            }
            else {
                previous = current;
                current = next;
            }
        }

        if (removalCount > 0) {
            mSizes[index] = mSizes[index] - removalCount;
        }
    }

    /**
     * Clamps to the valid range, e.g. with minimum 0 and maximum 4, priority 7 maps to 4 and -3
     * maps to 0.
     */
    private int indexFor(final int priority) {
        int index = priority - mMinPriority;
        if (index < 0) {
            index = 0;
        }
        else if (index >= mHashSize) {
            index = mHashSize - 1;
        }
        return index;
    }
}
