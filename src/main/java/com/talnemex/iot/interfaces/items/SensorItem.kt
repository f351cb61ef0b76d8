/*
 * Sensor description tied to its thing and channel; as a plain class, equality is by reference.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.difflist.WithId

class SensorItem(
    override val id: String,
    val title: String,
    val unit: String?,
    val thingItem: IotThingItem,
    val channel: MqttChannelItem
) : WithId {
    companion object
}
