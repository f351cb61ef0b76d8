/*
 * Device info package that holds only a hardware id and a package type, read from the JSON fields
 * hw_id and t.
 */
package com.talnemex.iot.interfaces.device.packages.hub

import com.google.gson.annotations.SerializedName
import com.talnemex.iot.interfaces.device.packages.IotDeviceInfoPackage

class IotDeviceSimpleInfoPackage(
    @SerializedName("hw_id")
    val hwId: String,
    @SerializedName("t")
    override val type: String
) : IotDeviceInfoPackage
