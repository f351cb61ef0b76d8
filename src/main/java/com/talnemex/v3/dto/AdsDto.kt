package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class AdsDto(
    @SerializedName("url_template")
    val urlTemplate: String?,
    @SerializedName("preroll_count")
    val prerollCount: Int?,
    @SerializedName("midroll_positions_sec")
    val midrollPositionsSec: List<Int>?
)
