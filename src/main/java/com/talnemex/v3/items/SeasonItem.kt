package com.talnemex.v3.items

import com.talnemex.v3.dto.EpisodeDto

/**
 * A season of a series with its episodes.
 */
class SeasonItem(val number: Int, val episodes: List<EpisodeDto>)
