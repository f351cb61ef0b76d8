package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The ads of a stream: the VAST address template and how many pre-rolls.
 */
class AdsDto(
    val enabled: Boolean?,
    @SerializedName("url_template")
    val urlTemplate: String?,
    @SerializedName("pre_roll_count")
    val preRollCount: Int?
)
