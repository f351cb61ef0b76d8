/*
 * Sends playback heartbeats to a configured URL as HTTP GET requests. The URL is treated as an RFC
 * 6570 URI template. createIfValid checks the URL and appends any of the four query parameters it
 * does not already declare. It then builds the template and keeps it for the lifetime of the
 * service. The base class calls the start, heartbeat and end hooks on its worker threads. Each
 * hook fills a new copy of the template with the action and its values, expands it, and runs the
 * request synchronously on that thread.
 */
package com.talnemex.heartbeat

import com.damnhandy.uri.template.MalformedUriTemplateException
import com.damnhandy.uri.template.UriTemplate
import com.talnemex.utils.ConnectionManager
import com.talnemex.tv.states.IMediaPlayerEventsListener
import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.utils.Log

import okhttp3.Request

open class HeartbeatService(intervalMs: Long,
                            private var urlTemplate: UriTemplate)
    : HeartbeatServiceBase(intervalMs) {

    companion object {
        private const val ACTION = "action"
        private const val TIMESTAMP = "timestamp"
        private const val DURATION = "playbackDurationMs"
        private const val VER = "v"
        private const val CURRENT_VERSION: String = "1"
        private const val minIntervalMs = 1000L

        /**
         * Returns null when the URL is null or blank, or when it is not a valid template.
         */
        fun createIfValid(url: String?, intervalMs: Long?): IMediaPlayerEventsListener? =
                if (url.isNullOrBlank()) {
                    null
                } else {
                    val preparedUrl = formatUrl(url!!)
                    val template = createTemplate(preparedUrl)
                    if (template == null) null
                    else {
                        // The interval is raised to at least one second. For example, 500 or null
                        // becomes 1000, while 5000 stays 5000.
                        val actualIntervalMs = if (intervalMs == null || intervalMs < minIntervalMs) minIntervalMs else intervalMs
                        HeartbeatService(actualIntervalMs, template)
                    }
                }

        // Appends the template params that the url doesn't declare yet as a query continuation
        private fun formatUrl(url: String): String {
            val templateParams = listOf(VER, ACTION, TIMESTAMP, DURATION)
            val paramsToAppend = templateParams.filterNot { urlContainsParam(url, it) }
            return if (paramsToAppend.isNotEmpty()) {
                paramsToAppend.joinToString(separator = ",", prefix = "$url{&", postfix = "}")
            } else {
                url
            }
        }

        /**
         * A parameter counts as declared only as the first name of a {& expression, a middle name
         * between commas, or the last name before the closing brace.
         */
        private fun urlContainsParam(url: String, rawParam: String) =
                url.contains("{&$rawParam")
                        || url.contains(",$rawParam,")
                        || url.contains(",$rawParam}")

        private fun createTemplate(url: String): UriTemplate? =
                try {
                    // A malformed template is logged, and createIfValid then gives null, so no
                    // service is created.
                    UriTemplate.buildFromTemplate(url).build()
                } catch (e: MalformedUriTemplateException) {
                    Log.e(this, e)
                    null
                }
    }

    override fun onStartWatchingStream() {
        send(Action.START)
    }

    override fun onHeartBeat() {
        send(Action.WATCH)
    }

    override fun onEndWatchingStream() {
        send(Action.END)
    }

    /**
     * Each send builds its own template from the stored one instead of setting values on
     * urlTemplate directly. A failure here is logged and the action is skipped.
     */
    private fun copyTemplate(): UriTemplate? {
        try {
            return UriTemplate.fromTemplate(urlTemplate).build()
        } catch (e: Exception) {
            Log.e(this, e)
        }
        return null
    }

    private fun send(action: Action) {
        // When offline, the action is dropped with no retry or queueing.
        if (ConnectionManager.getInstance().isOffline) return

        val url = copyTemplate()
        if (url != null) {
            Log.d(this, "send action - $action")
            // WATCH puts the player position into the timestamp parameter. START adds the duration
            // only when it is positive. END sets neither, so any unset variable simply expands to
            // nothing.
            if (action == Action.WATCH) {
                url.set(TIMESTAMP, getPlaybackPositionMs().toString())
            } else if (action == Action.START) {
                val playbackDurationMs = getPlaybackDurationMs()
                if (playbackDurationMs > 0) {
                    url.set(DURATION, playbackDurationMs)
                }
            }
            url.set(ACTION, action.key)
            url.set(VER, CURRENT_VERSION)
            try {
                val urlStr = url.expand()
                val client = ApplicationBase.getInstance().defaultOkHttpClient
                val request = Request.Builder()
                        .url(urlStr)
                        .build()
                Log.d(this, "send url ${request.url()}")
                // execute() blocks the calling executor thread until the response arrives. use
                // closes the response body afterwards.
                client.newCall(request).execute().use { response ->
                    Log.d(this, "on response ${response.code()}")
                }
            } catch (e: Exception) {
                // Expansion, request-building and network errors are only logged. The action is
                // not retried.
                Log.e(this, e)
            }
        }
    }

    /**
     * key is the value sent in the action query parameter.
     */
    private enum class Action(val key: String) {
        START("start"), WATCH("watch"), END("end")
    }
}
