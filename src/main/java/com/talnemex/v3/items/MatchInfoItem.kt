package com.talnemex.v3.items

import com.talnemex.difflist.WithId

/**
 * A match and the airing that shows it.
 */
data class MatchInfoItem(override val id: String, val title: String?, val event: ProgramEventInfoItem?) : WithId
