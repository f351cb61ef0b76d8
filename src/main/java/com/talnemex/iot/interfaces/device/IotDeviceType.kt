/*
 * Lists the kinds of device an IotDevice can be, with DEFAULT when none is given.
 */
package com.talnemex.iot.interfaces.device

enum class IotDeviceType {
    HUB,
    BLUETOOTH_DEVICE,
    ZIGBEE_DEVICE,
    DEFAULT
}
