package com.talnemex.v3.items

/**
 * A label the backend puts on content, by its key.
 */
enum class Marker(val key: String) {
    NEW("new"),
    EXCLUSIVE("exclusive")
}
