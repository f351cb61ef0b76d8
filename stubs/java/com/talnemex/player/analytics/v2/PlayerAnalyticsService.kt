package com.talnemex.player.analytics.v2

import android.content.Context
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.player.analytics.v2.data.PlayerAnalyticsDeviceType
import com.talnemex.player.analytics.v2.data.PlayerState
import com.talnemex.tv.states.AbstractMediaPlayerEventsListener
import com.talnemex.utils.Log
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Stand-in for the player analytics v2 client (its library and server are not rebuilt): when the
 * player starts or pauses, it sends one GET to [url] with the watch's settings and the player state
 * as query parameters (PlayerEvent's names). It keeps no interval, batches nothing and retries
 * nothing.
 */
class PlayerAnalyticsService(
    context: Context,
    private val url: String,
    private val applicationId: String?,
    intervalSec: Int,
    private val userType: String?,
    private val userId: String?,
    private val deviceType: PlayerAnalyticsDeviceType,
    private val watchSessionId: String?,
    private val resourceUid: String?,
    private val resourceType: String?,
    private val clientVersion: String
) : AbstractMediaPlayerEventsListener() {

    override fun onStart() = send(PlayerState.PLAYING)

    override fun onPause() = send(PlayerState.PAUSED)

    private fun send(state: PlayerState) {
        val target = HttpUrl.parse(url)?.newBuilder() ?: return
        mapOf(
            "application_id" to applicationId, "application_version" to clientVersion,
            "user_type" to userType, "user_id" to userId, "device_type" to deviceType.value,
            "watch_session_id" to watchSessionId, "resource_uid" to resourceUid,
            "resource_type" to resourceType, "player_state" to state.value
        ).forEach { (name, value) -> if (value != null) target.addQueryParameter(name, value) }
        ApplicationBase.getInstance().defaultOkHttpClient.newCall(Request.Builder().url(target.build()).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = Log.e(this, e)
                override fun onResponse(call: Call, response: Response) = response.close()
            })
    }
}
