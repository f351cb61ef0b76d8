package com.talnemex.v3.items

/**
 * The date over the content last watched on it, in the watch history: a section title.
 */
typealias ContinueWatchingHeader = HeaderItem
