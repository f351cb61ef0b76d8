package com.talnemex.difflist

/**
 * An item of a list that is told apart from the others by its id.
 */
interface WithId {
    val id: String
}
