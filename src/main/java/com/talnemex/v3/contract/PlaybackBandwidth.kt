/*
 * Contract between a playback bandwidth picker view and its presenter: the view receives the
 * available, current and selected bandwidths, and the presenter takes the choice.
 */
package com.talnemex.v3.contract

object PlaybackBandwidth {
    data class BandwidthItem(val id: Int, val name: String, val isAudio: Boolean, val bitrate: Int, val auto: Boolean) {
        /**
         * Automatic is decided only by an id of zero, not by the auto constructor flag.
         */
        val isAuto: Boolean = id == 0
    }
    data class BandwidthState(
            val bandwidths: List<BandwidthItem> = emptyList(),
            val current: BandwidthItem? = null,
            val selected: BandwidthItem? = null
    )

    interface View {
        fun showBandwidthSelection()
        fun setBandwithState(state: BandwidthState)
        fun showBufferingState(baudrate: Int, isAuto: Boolean)
        fun hideBufferingState()
    }

    interface Presenter {
        fun selectBandwidth(bandwidth: BandwidthItem)
    }
}
