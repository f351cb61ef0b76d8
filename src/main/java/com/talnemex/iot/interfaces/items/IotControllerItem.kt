/*
 * Immutable controller record holding an id, key, optional name and metadata, and a type that
 * defaults to null.
 */
package com.talnemex.iot.interfaces.items

data class IotControllerItem(
    val id: String,
    val name: String?,
    val key: String,
    val metadata: ThingMetadata?,
    val type: String? = null
) {
    companion object
}
