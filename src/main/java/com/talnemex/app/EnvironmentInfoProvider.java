/*
 * Answers the IEnvironmentInfoProvider queries from the running TvApplication instance and the
 * utility classes: app version, core version, device name and id, and content authority id. Each
 * call reads the value afresh and nothing is cached.
 */
package com.talnemex.app;

import com.talnemex.utils.DeviceIdUtils;
import com.talnemex.utils.Util;
import com.talnemex.utils.log.IEnvironmentInfoProvider;

public class EnvironmentInfoProvider implements IEnvironmentInfoProvider {

    @Override
    public String getVersionName() {
        return Util.getVersionNameFull(TvApplication.getInstance());
    }

    @Override
    public String getCoreVersionName() {
        return Util.getCoreVersionName(TvApplication.getInstance());
    }

    @Override
    public String getDeviceName() {
        return DeviceIdUtils.getDevice(TvApplication.getInstance());
    }

    @Override
    public String getDeviceId() {
        return DeviceIdUtils.getDeviceId();
    }

    @Override
    public String getContentAuthoritySystemId() {
        return TvApplication.getInstance().getContentAuthoritySystemId();
    }

    @Override
    public String getBillingInfo() {
        // Billing info is always the empty string here.
        return "";
    }
}
