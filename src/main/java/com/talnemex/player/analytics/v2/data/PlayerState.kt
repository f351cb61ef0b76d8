/*
 * Player states, each carrying a lowercase snake_case string in value.
 */
package com.talnemex.player.analytics.v2.data

enum class PlayerState(val value: String) {
    INITIALIZATION("initialization"),
    PLAYING("playing"),
    PAUSED("paused"),
    INITIAL_BUFFERING("initial_buffering"),
    FREEZED("freezed")
}
