/*
 * Holds mcc, mnc and radioType for PlayerEvent's nullable telephony field; Gson writes radioType
 * as radio_type.
 */
package com.talnemex.player.analytics.v2.data

import com.google.gson.annotations.SerializedName

data class Telephony(
    val mcc: Int,
    val mnc: Int,
    @SerializedName("radio_type")
    val radioType: String
)
