package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * How far the user watched a resource (type "movie" or "episode").
 */
class WatchProgressDto(
    val resource: ResourceDto,
    val percents: Int,
    @SerializedName("updated_at")
    val updatedAt: String
) {
    class ResourceDto(val type: String, val id: String)
}
