package com.talnemex.libhud

import com.talnemex.v3.items.PlayableContent

/**
 * Content the HUD can play next: the app's playable content.
 */
typealias HudPlayableContent = PlayableContent
