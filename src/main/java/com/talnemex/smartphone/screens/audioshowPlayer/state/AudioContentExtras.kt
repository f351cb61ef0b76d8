package com.talnemex.smartphone.screens.audioshowPlayer.state

import android.os.Bundle

/**
 * What an audio playback is, handed to the HUD with its stream: the show and part it plays (empty
 * for a radio station) and its kind.
 */
data class AudioContentExtras(val showId: String, val partId: String, val type: Type) {
    enum class Type {
        RADIO
    }

    companion object {
        const val KEY_SHOW_ID = "audio_show_id"
        const val KEY_PART_ID = "audio_part_id"
        const val KEY_TYPE = "audio_type"

        fun toBundle(extras: AudioContentExtras) = Bundle().apply {
            putString(KEY_SHOW_ID, extras.showId)
            putString(KEY_PART_ID, extras.partId)
            putString(KEY_TYPE, extras.type.name)
        }
    }
}
