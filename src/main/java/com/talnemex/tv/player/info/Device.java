/*
 * Captures a snapshot of the running app and device: API level, app version split into numeric
 * parts, package name, version code, model, hardware, manufacturer, brand and device id. init is
 * the only way to build one, since the constructor is private. It reads the package manager and
 * Build constants once into final fields, which Filter.deviceFits then compares against its
 * entries.
 */
package com.talnemex.tv.player.info;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.talnemex.baselib.app.ApplicationBase;

import java.util.Arrays;

public class Device {

    private final int mApi;
    private final int[] mAppVer;
    private final String mPackage;
    private final int mBuild;
    private final String mModel;
    private final String mHardware;
    private final String mManufacturer;
    private final String mBrand;
    private final String mDeviceId;

    /**
     * Looks up this app's own package; if that lookup throws NameNotFoundException, the version
     * stays an empty array and the version code stays 0, and the rest of the snapshot is still
     * built.
     */
    public static final Device init() {
        final ApplicationBase applicationBase = ApplicationBase.getInstance();
        final String packageName = applicationBase.getPackageName();
        final PackageManager packageManager = applicationBase.getPackageManager();
        int build = 0;

        int[] appVer = new int[0];
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);

            // A versionName of "2.1.0" becomes [2,1,0]; a null or non-numeric name becomes an
            // empty array.
            appVer = ArrayOperator.parseValue(packageInfo.versionName);
            build = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String deviceId = applicationBase.getAppDeviceId();
        final String hardware = readHardware();

        return new Device(Build.VERSION.SDK_INT, appVer, packageName, build, Build.MODEL, hardware,
                Build.MANUFACTURER, Build.BRAND, deviceId);
    }

    /**
     * Stores the values as given, keeping the version array by reference.
     */
    private Device(final int api, final int[] AppVer, final String package_, final int build,
            final String model, final String hardware, final String manufacturer,
            final String brand, final String decviceId) {
        this.mApi = api;
        this.mAppVer = AppVer;
        this.mPackage = package_;
        this.mBuild = build;
        this.mModel = model;
        this.mHardware = hardware;
        this.mManufacturer = manufacturer;
        this.mBrand = brand;
        this.mDeviceId = decviceId;
    }

    public int getApi() {
        return mApi;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it changes this snapshot.
     */
    public int[] getAppVer() {
        return mAppVer;
    }

    public String getPackage() {
        return mPackage;
    }

    public int getBuild() {
        return mBuild;
    }

    public String getModel() {
        return mModel;
    }

    public String getHardware() {
        return mHardware;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getBrand() {
        return mBrand;
    }

    @Override
    public String toString() {
        return "Device [mApi=" + mApi + ", mAppVer=" + Arrays.toString(mAppVer) + ", mPackage="
                + mPackage + ", mBuild=" + mBuild + ", mModel=" + mModel + ", mHardware="
                + mHardware + ", mManufacturer=" + mManufacturer + ", mBrand=" + mBrand
                + ", mDeviceId=" + mDeviceId + "]";
    }

    /**
     * Build.HARDWARE is read only from API level 8 (FROYO) on; older platforms report an empty
     * string.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static String readHardware() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return "";
        } else {
            return Build.HARDWARE;
        }
    }

    private static int[] formatAppVer(final String appVer) {
        if (TextUtils.isEmpty(appVer)) return new int[0];

        final String[] split = appVer.split("\\.");
        if (split == null || split.length == 0) return new int[0];

        final int[] result = new int[split.length];
        for (int i = 0; i < result.length; i++) {
            try {
                result[i] = Integer.parseInt(split[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return new int[0];
            }
        }
        return result;
    }
}
