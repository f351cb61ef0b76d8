/*
 * One playback analytics record shaped for Gson: SerializedName sets each snake_case JSON key, so
 * contentId becomes resource_uid, while bandwidth, position and telephony keep their own names.
 */
package com.talnemex.player.analytics.v2.data

import com.google.gson.annotations.SerializedName

/**
 * The var properties can be changed after construction; userId and every field from playerType to
 * position default to null, so only those may be omitted when building one.
 */
data class PlayerEvent(
    @SerializedName("application_id")
    val appId: String?,
    @SerializedName("application_version")
    val appVersion: String,
    @SerializedName("user_type")
    val userType: String?,
    @SerializedName("user_id")
    var userId: String? = null,
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("device_os")
    val deviceOs: String,
    @SerializedName("device_type")
    val deviceType: String,
    @SerializedName("resource_uid")
    var contentId: String?,
    @SerializedName("resource_type")
    val contentType: String?,
    @SerializedName("application_session_id")
    val appSessionId: String,
    @SerializedName("device_player_type")
    var playerType: String? = null,
    @SerializedName("watch_session_id")
    var watchSessionId: String? = null,
    @SerializedName("buffered_duration")
    var bufferedDurationMs: Int? = null,
    var bandwidth: Int? = null,
    @SerializedName("player_state")
    var playerState: String? = null,
    @SerializedName("network_type")
    var networkType: String? = null,
    var position: Position? = null,
    val telephony: Telephony?
)
