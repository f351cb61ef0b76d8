package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class HeartbeatDto(val url: String?, @SerializedName("interval_sec") val intervalSec: Long)
