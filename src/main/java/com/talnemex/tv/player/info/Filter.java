/*
 * Describes which devices a set of extras applies to. Each field lists accepted values, and a
 * device fits only when every non-empty field accepts the device's matching value. Text fields
 * match case-insensitively against any listed entry. The api, app_ver and build fields hold
 * comparison entries, which are parsed lazily into operator arrays on the first deviceFits call.
 * getExtras returns the extras stamped with this filter's hash, and the class travels between
 * components as a Parcelable.
 */
package com.talnemex.tv.player.info;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.talnemex.baselib.parcelables.BaseParcelable;
import com.talnemex.baselib.parcelables.IKeepClassMembers;

import java.util.Arrays;

public class Filter extends BaseParcelable implements IKeepClassMembers {

    /**
     * Payload handed back when the filter matches; it is left out of equals and hashCode.
     */
    private Bundle extras;
    private String[] api;
    private String[] app_ver;
    private String[] app_package;
    private String[] build;
    private String[] hardware;
    private String[] manufacturer;
    private String[] brand;
    private String[] device_id;
    private String[] model;
    
    /**
     * Included in equals and hashCode, so changing only the revision changes the hash put into the
     * extras, but it plays no part in matching.
     */
    private int revision;

    public static final String KEY_FILTER_HASH = "filter_hash";

    /**
     * Every matching field of DEFAULT is null, so it fits any device; its extras come from
     * PlayerInfoUtils.
     */
    public static final Filter DEFAULT = new Filter();

    static {
        DEFAULT.extras = PlayerInfoUtils.getDefaultExtras();
    }
    
    /**
     * Parsed forms of api, app_ver and build; they are not written to the parcel, so a filter read
     * from a parcel rebuilds them on first use.
     */
    private IntOperator[] mApis;
    private ArrayOperator[] mAppVers;
    private IntOperator[] mBuilds;

    public Filter() {
    }

    private Filter(Parcel source) {
        revision = source.readInt();
        api = source.createStringArray();
        app_ver = source.createStringArray();
        app_package = source.createStringArray();
        build = source.createStringArray();
        hardware = source.createStringArray();
        manufacturer = source.createStringArray();
        brand = source.createStringArray();
        device_id = source.createStringArray();
        model = source.createStringArray();
        extras = source.readBundle();
    }

    /**
     * Creates the bundle when it is missing and overwrites the hash key on each call, returning
     * the same instance, so changes a caller makes to it stay in this filter.
     */
    public Bundle getExtras() {
        if (extras == null) extras = new Bundle();
        extras.putInt(KEY_FILTER_HASH, hashCode());
        return extras;
    }

    public boolean deviceFits(final Device device) {
        init();
        // Fields are combined with AND, and evaluation stops at the first failing field; within a
        // field one match is enough, so api {"<19", ">=21"} accepts 18 and 23 but not 20.
        return !(checkFilterFail(mApis, device.getApi())
                || checkFilterFail(mAppVers, device.getAppVer())
                || checkFilterFail(app_package, device.getPackage())
                || checkFilterFail(mBuilds, device.getBuild())
                || checkFilterFail(hardware, device.getHardware())
                || checkFilterFail(manufacturer, device.getManufacturer())
                || checkFilterFail(brand, device.getBrand())
                || checkFilterFail(model, device.getModel())
                || checkFilterFail(device_id, device.getDeviceId()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(api);
        result = prime * result + Arrays.hashCode(app_package);
        result = prime * result + Arrays.hashCode(app_ver);
        result = prime * result + Arrays.hashCode(brand);
        result = prime * result + Arrays.hashCode(build);
        result = prime * result + Arrays.hashCode(device_id);
        result = prime * result + Arrays.hashCode(hardware);
        result = prime * result + Arrays.hashCode(manufacturer);
        result = prime * result + Arrays.hashCode(model);
        result = prime * result + revision;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Filter other = (Filter) obj;
        if (!Arrays.equals(api, other.api)) return false;
        if (!Arrays.equals(app_package, other.app_package)) return false;
        if (!Arrays.equals(app_ver, other.app_ver)) return false;
        if (!Arrays.equals(brand, other.brand)) return false;
        if (!Arrays.equals(build, other.build)) return false;
        if (!Arrays.equals(device_id, other.device_id)) return false;
        if (!Arrays.equals(hardware, other.hardware)) return false;
        if (!Arrays.equals(manufacturer, other.manufacturer)) return false;
        if (!Arrays.equals(model, other.model)) return false;
        if (revision != other.revision) return false;
        return true;
    }

    @Override
    public String toString() {
        return "Filter [revision=" + revision + ", api=" + Arrays.toString(api) + ", app_ver="
                + Arrays.toString(app_ver) + ", app_package=" + Arrays.toString(app_package)
                + ", build=" + Arrays.toString(build) + ", hardware=" + Arrays.toString(hardware)
                + ", manufacturer=" + Arrays.toString(manufacturer) + ", brand="
                + Arrays.toString(brand) + ", device_id=" + Arrays.toString(device_id) + ", model="
                + Arrays.toString(model) + ", extras=" + extras + "]";
    }

    /**
     * A null or empty list places no constraint; otherwise a null device value fails, and a value
     * "ABC" matches an entry "abc".
     */
    private static boolean checkFilterFail(final String[] filter, final String value) {
        if (filter == null || filter.length == 0) {
            return false;
        } else {
            if (value == null) return true;
            for (final String filterValue : filter) {
                if (value.equalsIgnoreCase(filterValue)) return false;
            }
            return true;
        }
    }

    /**
     * Same rule as the string version, but an entry matches when its operator fits, so entries
     * that failed to parse (CODE_FALSE) never match.
     */
    private static <T> boolean checkFilterFail(final BaseOperator<T>[] operators, final T value) {
        if (operators == null || operators.length == 0) {
            return false;
        } else {
            if (value == null) return true;
            for (final BaseOperator<T> operator : operators) {
                if (operator.fits(value)) return false;
            }
            return true;
        }
    }

    /**
     * Runs once per instance: the parse methods never return null, so mApis is set after the first
     * call, even if only to an empty array.
     */
    private void init() {
        if (mApis == null) {
            mApis = IntOperator.parse(api);
            mAppVers = ArrayOperator.parse(app_ver);
            mBuilds = IntOperator.parse(build);
        }
    }

    /**
     * The write order must mirror the Parcel constructor exactly, because values are read back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(revision);
        dest.writeStringArray(api);
        dest.writeStringArray(app_ver);
        dest.writeStringArray(app_package);
        dest.writeStringArray(build);
        dest.writeStringArray(hardware);
        dest.writeStringArray(manufacturer);
        dest.writeStringArray(brand);
        dest.writeStringArray(device_id);
        dest.writeStringArray(model);
        dest.writeBundle(extras);
    }

    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {

        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };

}
