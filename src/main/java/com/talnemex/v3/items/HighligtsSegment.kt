package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * A match's highlights, shown as one row.
 */
data class HighligtsSegment(override val id: String, val items: List<MatchHighlightItem>) : WithId
