package com.talnemex.v3.items

/**
 * A titled row of items inside a list.
 */
interface SegmentItem {
    val items: List<Any>
}
