// Stand-in for the newer player library's HudPlayableContent (libhud/libmediaplayercommon, which the tree does
// not hold and no registry serves): only what AudioPlayerStartingHelper calls, handed on to the
// built HUD player (utils.hud.HudPlayer).
package com.talnemex.libhud

import com.talnemex.v3.items.PlayableContent

/**
 * Content the HUD can play next: the app's playable content.
 */
typealias HudPlayableContent = PlayableContent
