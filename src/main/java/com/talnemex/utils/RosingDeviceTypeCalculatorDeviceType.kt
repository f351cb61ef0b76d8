/*
 * Maps the type string from RosingDeviceTypeCalculator.calculate to a DeviceType, recalculating on
 * each invoke; unknown strings become OTHER.
 */
package com.talnemex.utils

import com.talnemex.app.TvApplication
import com.talnemex.v3.utils.DeviceType

object RosingDeviceTypeCalculatorDeviceType : Function0<DeviceType> by { RosingDeviceTypeCalculator.calculate(
    TvApplication.getInstance()
).type.let {
    when (it) {
        "phone" -> DeviceType.MOBILE
        "tablet" -> DeviceType.TABLET
        "tv" -> DeviceType.SMARTTV
        "stb" -> DeviceType.STB
        else -> DeviceType.OTHER
    }
}}
