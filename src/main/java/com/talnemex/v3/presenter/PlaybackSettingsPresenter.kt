package com.talnemex.v3.presenter

import com.talnemex.tv.player.IMediaPlayer
import com.talnemex.tv.player.PlayerTrackInfo
import com.talnemex.v3.contract.PlaybackBandwidth

/**
 * The player's tracks, buffering and subtitles, for the playback settings (quality, language).
 * The quality choice is [bandwidth]'s; a chosen quality goes to [onBandwidth].
 */
class PlaybackSettingsPresenter(onBandwidth: (PlaybackBandwidth.BandwidthItem) -> Unit) : IMediaPlayer.OnTimedTextListener {
    val bandwidth = PlaybackBandwithPresenter(onBandwidth)
    var tracks: List<PlayerTrackInfo> = emptyList()
        private set
    var buffering = 0
        private set
    var subtitle: String? = null
        private set

    fun setPlayerTracks(tracks: List<PlayerTrackInfo>) {
        this.tracks = tracks
        bandwidth.setPlayerTracks(tracks)
    }

    fun cleanTracks() {
        tracks = emptyList()
        subtitle = null
        bandwidth.clean()
    }

    /**
     * Audio only: the quality playing is an audio-only one.
     */
    fun isAudioPlaying(): Boolean = bandwidth.isAudioPlaying()

    fun updateBuffering(percent: Int) {
        buffering = percent
        bandwidth.updateBuffering(percent)
    }

    override fun onTimedText(mp: IMediaPlayer, what: String?) {
        subtitle = what
    }
}
