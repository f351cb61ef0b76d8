package com.talnemex.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept by time intervals [from, to), to ask whether a time range overlaps any of them.
 */
public class IntervalST<T> {
    private final List<long[]> mIntervals = new ArrayList<>();
    private final List<T> mValues = new ArrayList<>();

    public void put(long from, long to, T value) {
        mIntervals.add(new long[]{from, to});
        mValues.add(value);
    }

    public boolean isEmpty() {
        return mIntervals.isEmpty();
    }

    /**
     * True when [from, to) shares a moment with a kept interval; ranges that only touch do not.
     */
    public boolean intersects(long from, long to) {
        for (long[] interval : mIntervals)
            if (interval[0] < to && from < interval[1])
                return true;
        return false;
    }
}
