package com.talnemex.utils.log;

/**
 * What the log header tells of the app and the device.
 */
public interface IEnvironmentInfoProvider {
    String getVersionName();

    String getCoreVersionName();

    String getDeviceName();

    String getDeviceId();

    String getContentAuthoritySystemId();

    String getBillingInfo();
}
