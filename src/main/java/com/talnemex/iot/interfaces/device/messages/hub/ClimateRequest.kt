/*
 * Device message whose text form is a climate_start call with a receive timeout in seconds, ten by
 * default.
 */
package com.talnemex.iot.interfaces.device.messages.hub

import com.talnemex.iot.interfaces.device.messages.IMessageToDevice

class ClimateRequest(private val recieveTimeoutSec: Int = 10) : IMessageToDevice {
    override fun toString() = "climate_start($recieveTimeoutSec)"
}
