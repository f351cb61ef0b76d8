package com.talnemex.iot.interfaces.items

/**
 * The user of the IoT hub, known by name.
 */
data class IotUserItem(
    val name: String
)
