/*
 * Wraps one required type string; equality compares only that string.
 */
package com.talnemex.iot.interfaces.items

data class ThingMetadata(
    val type: String
)
