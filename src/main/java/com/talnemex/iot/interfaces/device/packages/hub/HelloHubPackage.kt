package com.talnemex.iot.interfaces.device.packages.hub

import com.google.gson.annotations.SerializedName
import com.talnemex.iot.interfaces.device.packages.IotDeviceInfoPackage

/**
 * Пакет HELLO от хаба
 *
 * @param state статус устройства [HubState]
 * @param version версия прошивки
 * @param hwId hardware id устройства
 * @param protocol используемый протокол
 * */
data class HelloHubPackage(
    @SerializedName("s")
    val state: HubState,
    @SerializedName("v")
    val version: String,
    @SerializedName("hw_id")
    val hwId: String,
    @SerializedName("p")
    val protocol: String? = null,
    @SerializedName("t")
    override val type: String
) : IotDeviceInfoPackage
