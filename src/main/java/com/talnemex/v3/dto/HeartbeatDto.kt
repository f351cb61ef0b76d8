package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Where and how often the player reports that it plays.
 */
class HeartbeatDto(
    val url: String?,
    @SerializedName("interval_sec")
    val intervalSec: Long
)
