package com.talnemex.v3.items

/**
 * What a screen shows: its status, and the content once there is some.
 */
data class ScreenState<T>(val status: ScreenStatus, val content: T? = null)
