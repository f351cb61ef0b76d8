/*
 * A highlight of a match: its id and an optional name.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class MatchHighlightItem(val id: String, val name: String? = null) : Serializable
