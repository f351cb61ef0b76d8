package com.talnemex.v3.interactors.offline

/**
 * A state, and whether it was cut short by the device going offline.
 */
data class MayOfflineState<out T>(val state: T, val isOffline: Boolean)
