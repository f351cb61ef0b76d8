package com.talnemex.iot.interfaces.device.packages.hub

import com.google.gson.annotations.SerializedName

/**
 * State a hub reports in its HELLO and INFO packages (json "s").
 */
enum class HubState {
    @SerializedName("idle")
    IDLE,
    @SerializedName("busy")
    BUSY,
    @SerializedName("error")
    ERROR
}
