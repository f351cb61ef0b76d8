/*
 * Channel identifier paired with a display title; equality compares both.
 */
package com.talnemex.iot.interfaces.items

data class MqttChannelItem(
    val channelId: String,
    val title: String
) {
    companion object
}
