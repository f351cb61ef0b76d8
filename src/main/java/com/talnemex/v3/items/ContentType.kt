package com.talnemex.v3.items

/**
 * Kinds of content the user can keep in favourites; [apiType] names them in the backend's paths.
 */
enum class ContentType(val apiType: String) {
    CHANNELS("channels"),
    MOVIES("movies"),
    SERIES("series")
}
