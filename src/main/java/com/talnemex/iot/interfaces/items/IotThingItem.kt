/*
 * Immutable thing record; as a data class, its equality compares all five fields, including the
 * type that defaults to null.
 */
package com.talnemex.iot.interfaces.items

data class IotThingItem(
    val id: String,
    val name: String?,
    val key: String,
    val metadata: ThingMetadata?,
    val type: String? = null
) {
    companion object
}
