package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * The ads of a stream: the VAST address template, how many pre-rolls and where the mid-rolls go.
 */
class AdsDto(
    val enabled: Boolean?,
    @SerializedName("url_template")
    val urlTemplate: String?,
    @SerializedName("pre_roll_count")
    val preRollCount: Int?,
    @SerializedName("mid_roll_positions_sec")
    val midrollPositionsSec: List<Int>?
)
