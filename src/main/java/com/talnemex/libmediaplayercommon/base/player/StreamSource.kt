package com.talnemex.libmediaplayercommon.base.player

/**
 * A stream as the HUD is to open it: its address, where to start (ms), the audio track language
 * to pick, the content it plays, and whether the native player must play it. The built HUD picks
 * the audio track from the same preference itself.
 */
class StreamSource(
    val streamScheme: String,
    val startFrom: Int,
    val lastSelectedAudioTrack: String?,
    val mediaId: String,
    val forcePlayerNative: Boolean
)
