package com.talnemex.difflist

/**
 * An item that DiffAdapter tells apart by id: an item of the same class and id is the same item,
 * changed or not.
 */
interface WithId {
    val id: String
}
