/*
 * Name with optional thing metadata, which is null when omitted.
 */
package com.talnemex.iot.interfaces.items

data class NameMetadata(
    val name: String,
    val metadata: ThingMetadata? = null
)
