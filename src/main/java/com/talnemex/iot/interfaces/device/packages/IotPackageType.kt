package com.talnemex.iot.interfaces.device.packages

/**
 * Package kinds by their json "t" value.
 */
enum class IotPackageType(val typename: String) {
    DATA("data"),
    HELLO("hello"),
    INFO("info")
}
