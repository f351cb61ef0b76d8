package com.talnemex.v3.presenter

import com.talnemex.tv.player.IMediaPlayer
import com.talnemex.tv.player.PlayerTrackInfo

/**
 * The player's tracks, buffering and subtitles, for the playback settings (quality, language).
 */
class PlaybackSettingsPresenter : IMediaPlayer.OnTimedTextListener {
    var tracks: List<PlayerTrackInfo> = emptyList()
        private set
    var buffering = 0
        private set
    var subtitle: String? = null
        private set

    fun setPlayerTracks(tracks: List<PlayerTrackInfo>) {
        this.tracks = tracks
    }

    fun cleanTracks() {
        tracks = emptyList()
        subtitle = null
    }

    /**
     * Audio only: the stream plays audio tracks and no video track.
     */
    fun isAudioPlaying(): Boolean =
        tracks.any { it.trackType == PlayerTrackInfo.MEDIA_TRACK_TYPE_AUDIO } &&
            tracks.none { it.trackType == PlayerTrackInfo.MEDIA_TRACK_TYPE_VIDEO }

    fun updateBuffering(percent: Int) {
        buffering = percent
    }

    override fun onTimedText(mp: IMediaPlayer, what: String?) {
        subtitle = what
    }
}
