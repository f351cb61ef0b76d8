package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * The text about a match.
 */
data class MatchDescriptionItem(override val id: String, val text: String) : WithId
