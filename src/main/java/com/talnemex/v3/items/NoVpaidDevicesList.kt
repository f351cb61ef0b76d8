package com.talnemex.v3.items

import android.os.Build

/**
 * Device models that can't play VPAID ads; [isNoVpaidDevice] tells whether this device is one.
 */
class NoVpaidDevicesList(models: List<String>) {
    val isNoVpaidDevice = Build.MODEL in models
}
