/*
 * Classifies the device as phone, tablet or TV and carries that choice as a single int code that
 * can be parceled, compared and converted to and from a string name. The int code doubles as an
 * index into the TYPES name table, so parse, getType and toString all go through that table.
 * calculate hands the decision to a replaceable static calculator. The default calculator checks
 * the build device string first, then the screen-size bits of the resource configuration, and asks
 * the user agent only for large screens.
 */
package com.talnemex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnemex.baselib.parcelables.BaseParcelable;

public class DeviceType extends BaseParcelable {

    /**
     * These codes are also indexes into TYPES, so a DeviceType must hold 0, 1 or 2, or getType and
     * toString throw ArrayIndexOutOfBoundsException.
     */
    public static final int PHONE = 0;
    public static final int TABLET = 1;
    public static final int TV = 2;

    private static final String PREF_KEY_USER_AGENT = "user_agent_key";

    public static final String TYPE_PHONE = "phone";
    public static final String TYPE_TABLET = "tablet";
    public static final String TYPE_TV = "tv";


    /**
     * The order must match the int codes, because parse returns the index at which the string
     * matched.
     */
    private static final String[] TYPES = {TYPE_PHONE, TYPE_TABLET, TYPE_TV};
    /**
     * Shared process-wide: after setTypeCalculator, every later calculate call uses the calculator
     * set last.
     */
    private static DeviceTypeCalculator sDeviceTypeCalculator = new DefaultTypeCalculator();

    private final int mDeviceType;

    public static final Parcelable.Creator<DeviceType> CREATOR = new Parcelable.Creator<DeviceType>() {

        @Override
        public DeviceType[] newArray(int size) {
            return new DeviceType[size];
        }

        @Override
        public DeviceType createFromParcel(Parcel source) {
            return new DeviceType(source);
        }
    };

    /**
     * Nothing checks the range here, so callers must pass one of PHONE, TABLET or TV.
     */
    public DeviceType(int type) {
        super();
        mDeviceType = type;
    }

    public String getType() {
        return TYPES[mDeviceType];
    }

    public boolean isPhone() {
        return mDeviceType == PHONE;
    }

    public boolean isTablet() {
        return mDeviceType == TABLET;
    }

    /**
     * Reads back the single int written by writeToParcel, so the two methods must stay in step.
     */
    private DeviceType(Parcel in) {
        mDeviceType = in.readInt();
    }

    public static void setTypeCalculator(DeviceTypeCalculator collector) {
        sDeviceTypeCalculator = collector;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDeviceType);
    }

    @Override
    public String toString() {
        return TYPES[mDeviceType];
    }

    /**
     * The hash depends only on the code, matching equals, so instances with the same code act as
     * one key in hash collections.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + mDeviceType;
        return result;
    }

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
        DeviceType other = (DeviceType) obj;
        if (mDeviceType != other.mDeviceType) {
            return false;
        }
        return true;
    }

    /**
     * Unknown input falls back to phone, for example "watch" gives PHONE. A null string also gives
     * PHONE, since TYPES holds no null entry.
     */
    public static final DeviceType parse(String type) {
        final int count = TYPES.length;
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(TYPES[i], type)) {
                return new DeviceType(i);
            }
        }
        return new DeviceType(PHONE);
    }

    public static final DeviceType calculate(Context context) {
        return sDeviceTypeCalculator.calculate(context);
    }

    public interface DeviceTypeCalculator {
        public DeviceType calculate(Context context);
    }

    private static final class DefaultTypeCalculator implements DeviceTypeCalculator {

        @Override
        public DeviceType calculate(Context context) {
            final DeviceType deviceType;
            // This one build device string is forced to tablet before any screen check.
            if (TextUtils.equals(Build.DEVICE, "GT-P1000")) {
                deviceType = new DeviceType(TABLET);
            } else {
                final Configuration config = context.getResources().getConfiguration();
                // Masking keeps only the size bits of screenLayout. The XLARGE constant is the
                // highest of the size constants, so >= matches xlarge.
                final int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (screenSize >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    deviceType = new DeviceType(TABLET);
                } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    // large screens count as tablets unless the user agent marks the device as mobile
                    final UserAgent ua = UserAgent.getInstance(context);
                    final String agent = ua.getAsString();
                    // The check needs "Mobile" followed by a space. An empty or absent agent
                    // string keeps the large screen as a tablet.
                    if (TextUtils.isEmpty(agent) || !agent.contains("Mobile ")) {
                        deviceType = new DeviceType(TABLET);
                    } else {
                        deviceType = new DeviceType(PHONE);
                    }
                } else {
                    // Small, normal and undefined screen sizes all fall through to phone.
                    deviceType = new DeviceType(PHONE);
                }
            }
            return deviceType;
        }
    }

}
