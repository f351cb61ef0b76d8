/*
 * Pairs data with a timestamp, by default the milliseconds at the moment the pair is created.
 */
package com.talnemex.v3.items

data class WithTimestamp<T>(val timestamp: Long = System.currentTimeMillis(), val data: T)
