/*
 * Adapts a player, a content item and an optional stream into the PlayerInfoProvider that
 * PlayerHeartbeatService queries. Position and duration fall back to 0 when there is no player.
 */
package com.talnemex.utils

import android.os.Bundle
import android.os.Parcelable

import com.talnemex.content.IContent
import com.talnemex.data.StreamData
import com.talnemex.tv.player.PlayerHeartbeatService
import com.talnemex.tv.player.TalneMexMediaPlayer

class PlayerInfoWrapper(private val player: TalneMexMediaPlayer?,
                        private val playableContent: IContent,
                        private val stream: StreamData?) : PlayerHeartbeatService.PlayerInfoProvider {

    override fun getPlayerStatArgs(): Bundle {
        return Bundle().apply {
            // The cast throws ClassCastException if the content does not implement Parcelable.
            putParcelable("content", playableContent as Parcelable)
            if (stream != null) {
                // The key is skipped entirely without a stream, but may hold null when the stream
                // has no heartbeat.
                putParcelable("heartbeat", stream.heartbeat)
            }
        }
    }

    /**
     * Unlike StreamData.getLicenseServerIfExist, an empty license_server is returned as is.
     */
    val licenseServerIfExist: String
        get() = stream?.drm?.license_server ?: ""

    override fun getTimestamp() = player?.currentPosition ?: 0

    override fun getDuration() = player?.duration ?: 0
}
