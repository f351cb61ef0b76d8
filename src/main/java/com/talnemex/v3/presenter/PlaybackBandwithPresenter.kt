/*
 * Turns the player's track list into bandwidth choices for the view and reports the user's pick
 * through the onBandwidth callback. Every assignment to currentState pushes the whole state to the
 * view through the observable delegate. setPlayerTracks, selectBandwidth and clean therefore each
 * cause one setBandwithState call. updateBuffering and isAudioPlaying only read the stored state.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.tv.player.PlayerTrackInfo
import com.talnemex.v3.contract.PlaybackBandwidth
import kotlin.properties.Delegates

class PlaybackBandwithPresenter(
    private val onBandwidth: (PlaybackBandwidth.BandwidthItem) -> Unit
) : MvpPresenter<PlaybackBandwidth.View>(),
    PlaybackBandwidth.Presenter {
    /**
     * The delegate fires on every assignment, even when the new state equals the old one.
     */
    private var currentState: PlaybackBandwidth.BandwidthState by Delegates.observable(
        PlaybackBandwidth.BandwidthState()
    ) { _, _, state ->
        view?.setBandwithState(state)
    }

    fun setPlayerTracks(tracks: List<PlayerTrackInfo>) {
        val videoTracks = tracks.filter { it.isVideoTrack }
        val bandwidths = videoTracks.map {
            PlaybackBandwidth.BandwidthItem(
                it.id,
                it.name,
                it.isAudio,
                it.bitrate,
                it.isAuto
            )
        }
        // current is the first video track flagged isPlayback. selected is the first track that is
        // playing and not auto. For example, if an auto track is playing next to a 720p track,
        // current is the auto item and selected is null.
        val current = videoTracks
            .indexOfFirst { it.isPlayback }
            .let { if (it < 0) null else bandwidths[it] }
        val selected = videoTracks
            .indexOfFirst { it.isPlayback && !it.isAuto }
            .let { if (it < 0) null else bandwidths[it] }
        currentState =
            PlaybackBandwidth.BandwidthState(bandwidths, current, selected)
    }

    override fun selectBandwidth(bandwidth: PlaybackBandwidth.BandwidthItem) {
        // Only current changes; the list and selected keep their values from the last
        // setPlayerTracks call.
        currentState = currentState.copy(current = bandwidth)
        onBandwidth.invoke(bandwidth)
    }

    fun updateBuffering(bitrate: Int) {
        // A negative bitrate hides the buffering state. Any other value shows it with the track
        // count and whether the current track is auto.
        if (bitrate < 0)
            view?.hideBufferingState()
        else
            view?.showBufferingState(
                currentState.bandwidths.size,
                currentState.current?.isAuto == true
            )
    }

    fun clean() {
        currentState = PlaybackBandwidth.BandwidthState()
    }

    fun isAudioPlaying() = currentState.current?.isAudio == true
}
