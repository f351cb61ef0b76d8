package com.talnemex.utils

import android.content.Context

/**
 * The device type: [calculate] gives the app's own (phone, tablet, tv), [deviceType] its v3 form.
 */
object RosingDeviceTypeCalculator {
    val deviceType: com.talnemex.v3.utils.DeviceType
        get() = RosingDeviceTypeCalculatorDeviceType()

    fun calculate(context: Context): DeviceType = DeviceType.calculate(context)
}
