/*
 * Holds latitude, longitude and locationSource for PlayerEvent's position field; Gson writes the
 * last as location_source.
 */
package com.talnemex.player.analytics.v2.data

import com.google.gson.annotations.SerializedName

data class Position(
    val latitude: Double,
    val longitude: Double,
    @SerializedName("location_source")
    val locationSource: String
)
