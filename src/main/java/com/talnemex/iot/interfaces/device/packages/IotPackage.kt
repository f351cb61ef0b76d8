package com.talnemex.iot.interfaces.device.packages

/**
 * A package received from an IoT device; its json field "t" names its [IotPackageType].
 */
interface IotPackage
