package com.talnemex.v3.items

import java.io.Serializable

/**
 * Playable content and the ids its products are looked up by.
 */
data class PlayableContentInfo(val content: PlayableContent, val idsForProducts: List<String>) : Serializable
