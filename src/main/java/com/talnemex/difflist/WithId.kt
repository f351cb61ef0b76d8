package com.talnemex.difflist

/**
 * An item a list tells apart from the others by its id.
 */
interface WithId {
    val id: String
}
