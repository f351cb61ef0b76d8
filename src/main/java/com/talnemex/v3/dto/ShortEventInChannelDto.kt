/*
 * A programme event with start and end as strings and the channel that airs it.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class ShortEventInChannelDto(
    val id: String,
    val name: String,
    @SerializedName("start_at")
    val startAt: String,
    @SerializedName("end_at")
    val endAt: String,
    val channel: ItemWithNameDto
)
