package com.talnemex.v3.items

import java.io.Serializable

/**
 * What a piece of content is, enough to open or play it.
 */
data class ContentIdentity(val id: String, val type: Type) : Serializable {
    enum class Type { CHANNEL, MOVIE, SERIES, EPISODE }
}
