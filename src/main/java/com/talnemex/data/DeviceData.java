/*
 * Holds one device's registration details as public fields. It decides whether the record is the
 * device the app runs on by comparing its device_id with the local id, and it gives value equality
 * over every field except remote_supported.
 */
package com.talnemex.data;

import android.text.TextUtils;

import com.talnemex.app.TvApplication;
import com.talnemex.utils.DeviceIdUtils;

public class DeviceData {

    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_TABLET = "tablet";
    public static final String TYPE_SMARTTV = "smarttv";
    public static final String TYPE_STB = "stb";
    public static final String TYPE_BROWSER = "browser";

    /**
     * Holds the constructor's name argument, which getId() returns; device_id is the separate
     * value that isCurrentDevice() compares.
     */
    public String id;
    public String device_id;
    public String type;
    public boolean remote_supported;
    public String market;
    public String model;
    public String os_name;
    public String os_version;
    public String push_token;
    public String vendor;

    /**
     * remote_supported is not a parameter, so it stays false unless the field is set directly.
     */
    public DeviceData(String device_id, String name, String market, String model, String os_name,
                        String os_version, String push_token, String type, String vendor) {
        this.device_id = device_id;
        this.id = name;
        this.market = market;
        this.model = model;
        this.os_name = os_name;
        this.os_version = os_version;
        this.push_token = push_token;
        this.type = type;
        this.vendor = vendor;
    }

    public String getId() {
        return id;
    }

    /**
     * See TYPE_* constants
     */
    public String getType() {
        return type;
    }

    public boolean isCurrentDevice() {
        // TextUtils.equals is null-safe: if both ids are null the record counts as the current
        // device, and if only one is null it does not.
        return TextUtils.equals(DeviceIdUtils.getDeviceId(), device_id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceData)) return false;

        DeviceData that = (DeviceData) o;

        // Each field is compared null-safely, with two nulls counting as equal; remote_supported
        // takes no part, so records that differ only there are equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (device_id != null ? !device_id.equals(that.device_id) : that.device_id != null)
            return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (model != null ? !model.equals(that.model) : that.model != null) return false;
        if (os_name != null ? !os_name.equals(that.os_name) : that.os_name != null) return false;
        if (os_version != null ? !os_version.equals(that.os_version) : that.os_version != null)
            return false;
        if (push_token != null ? !push_token.equals(that.push_token) : that.push_token != null)
            return false;
        if (vendor != null ? !vendor.equals(that.vendor) : that.vendor != null) return false;
        return market != null ? market.equals(that.market) : that.market == null;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        // This hashes the same fields as equals, folded one at a time as result = 31 * result +
        // hash with null hashing to 0; a record whose fields are all null hashes to 0.
        result = (((((((((31 * result) + (device_id != null ? device_id.hashCode() : 0)) * 31) +
                (type != null ? type.hashCode() : 0)) * 31) +
                (model != null ? model.hashCode() : 0)) * 31) +
                (os_name != null ? os_name.hashCode() : 0)) * 31) +
                (os_version != null ? os_version.hashCode() : 0);
        result = (((31 * result) + (push_token != null ? push_token.hashCode() : 0)) * 31) +
                (vendor != null ? vendor.hashCode() : 0);
        result = 31 * result + (market != null ? market.hashCode() : 0);
        return result;
    }
}
