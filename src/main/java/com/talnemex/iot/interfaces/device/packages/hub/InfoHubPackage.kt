package com.talnemex.iot.interfaces.device.packages.hub

import com.google.gson.annotations.SerializedName
import com.talnemex.iot.interfaces.device.packages.IotDeviceInfoPackage

/**
 * INFO package of a hub, with the json keys of [HelloHubPackage].
 */
data class InfoHubPackage(
    @SerializedName("s")
    val state: HubState?,
    @SerializedName("v")
    val version: String?,
    @SerializedName("hw_id")
    val hwId: String,
    @SerializedName("t")
    override val type: String
) : IotDeviceInfoPackage
