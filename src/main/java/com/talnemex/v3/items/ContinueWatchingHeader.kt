package com.talnemex.v3.items

/**
 * The date over the content last watched on it, in the watch history.
 */
data class ContinueWatchingHeader(val text: String)
