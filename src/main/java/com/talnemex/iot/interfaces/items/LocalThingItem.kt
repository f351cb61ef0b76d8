/*
 * Pairs a thing record with its device and meets the WithId contract through the thing's id.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.difflist.WithId
import com.talnemex.iot.interfaces.device.IotDevice

class LocalThingItem(
    val thing: IotThingItem,
    val iotDevice: IotDevice
) : WithId {
    /**
     * Computed on each read from thing.id, so two wrappers around the same thing report the same
     * id.
     */
    override val id: String
        get() = thing.id

    companion object {
        /**
         * Takes device first, the reverse of the constructor's order.
         */
        fun fromDevice(
            device: IotDevice,
            thing: IotThingItem
        ) = LocalThingItem(thing, device)
    }
}
