package com.talnemex.app;

import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.libdeviceutils.DeviceIdUtils;
import com.talnemex.libmediaplayercommon.ContentAuthority;
import com.talnemex.utils.log.IEnvironmentInfoProvider;

/**
 * Every getter reads from the running application instance on each call, so no value is cached
 * here.
 */
public class EnvironmentInfoProvider implements IEnvironmentInfoProvider {

    @Override
    public String getVersionName() {
        return ApplicationInfoHelper.getVersionNameFull(TvApplication.getInstance());
    }

    @Override
    public String getCoreVersionName() {
        return ApplicationInfoHelper.getCoreVersionName(TvApplication.getInstance());
    }

    @Override
    public String getDeviceName() {
        return DeviceIdUtils.getDevice(TvApplication.getInstance());
    }

    @Override
    public String getDeviceId() {
        return DeviceIdUtils.getDeviceId(TvApplication.getInstance());
    }

    @Override
    public String getContentAuthoritySystemId() {
        return ContentAuthority.getInstance().getSystemId();
    }

    @Override
    public String getBillingInfo() {
        // Always empty: this provider reports no billing info.
        return "";
    }
}
