package com.talnemex.iot.interfaces.device.packages

/**
 * A package that describes the device that sent it.
 */
interface IotDeviceInfoPackage : IotPackage {
    val type: String
}
