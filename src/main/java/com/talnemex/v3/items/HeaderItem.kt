package com.talnemex.v3.items

/**
 * A section title in a list.
 */
data class HeaderItem(val text: String)
