// Stand-in for the newer player library's StreamSource (libhud/libmediaplayercommon, which the tree does
// not hold and no registry serves): only what AudioPlayerStartingHelper calls, handed on to the
// built HUD player (utils.hud.HudPlayer).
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
