/*
 * Picks the extras for a device from an ordered list of filters, and flags whether adaptive
 * behaviour should be ignored, based on a separate blacklist of filters. getExtrasForDevice checks
 * the blacklist first, then returns the extras of the first fitting filter with that flag added.
 * Both arrays travel as Parcelable typed arrays.
 */
package com.talnemex.tv.player.info;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.baselib.parcelables.IKeepClassMembers;

import java.util.Arrays;

public class PageFilters extends BaseParcelable implements IKeepClassMembers {

    private Filter[] filters;
    private Filter[] adaptive_blacklist;

    /**
     * Its single filter is Filter.DEFAULT, which fits every device, and its blacklist is null, so
     * DEFAULT always yields extras with adaptive_ignore false.
     */
    public static final PageFilters DEFAULT = new PageFilters();
    static {
        DEFAULT.filters = new Filter[1];
        DEFAULT.filters[0] = Filter.DEFAULT;
    }

    public PageFilters() {
    }

    private PageFilters(final Parcel source) {
        filters = source.createTypedArray(Filter.CREATOR);
        adaptive_blacklist = source.createTypedArray(Filter.CREATOR);
    }

    public Bundle getExtrasForDevice(final Device device) {
        if (filters != null) {
            // Becomes true if any blacklist entry fits the device; the loop checks every entry.
            boolean adaptiveDisabled = false;
            if (adaptive_blacklist != null) {
                for (final Filter filter : adaptive_blacklist) {
                    if (filter.deviceFits(device)) {
                        adaptiveDisabled = true;
                    }
                }
            }
            // Earlier filters win, so a broad filter placed first hides every filter after it.
            for (final Filter filter : filters) {
                if (filter.deviceFits(device)) {
                    final Bundle filterExtra = filter.getExtras();
                    // The flag is written into the matched filter's own bundle, so it stays there
                    // until the next call overwrites it.
                    filterExtra.putBoolean("adaptive_ignore", adaptiveDisabled);
                    return filterExtra;
                }
            }
        }

        // Returned when filters is null or no filter fits the device.
        return null;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Written and read in the same order, filters then blacklist.
        dest.writeTypedArray(filters, flags);
        dest.writeTypedArray(adaptive_blacklist, flags);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(filters) + 31 + Arrays.hashCode(adaptive_blacklist);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        PageFilters other = (PageFilters) obj;
        if (!Arrays.equals(filters, other.filters)) return false;
        if (!Arrays.equals(adaptive_blacklist, other.adaptive_blacklist)) return false;
        return true;
    }

    @Override
    public String toString() {
        return "PageFilters [filters=" + Arrays.toString(filters) + "\", adaptive_blacklist="
                + Arrays.toString(adaptive_blacklist) + "]";
    }

    public static final Parcelable.Creator<PageFilters> CREATOR = new Parcelable.Creator<PageFilters>() {

        @Override
        public PageFilters createFromParcel(final Parcel source) {
            return new PageFilters(source);
        }

        @Override
        public PageFilters[] newArray(final int size) {
            return new PageFilters[size];
        }
    };
}
