package com.talnemex.v3.items

/**
 * What a channel airs now: the event, or nothing known.
 */
sealed class EpgInfo {
    data class Loaded(val event: ShortEventItem) : EpgInfo()
    object Unavailable : EpgInfo()
}
