/*
 * Movie details built from a one-item backend response, adding the duration to the shared VOD
 * details.
 */
package com.talnemex.v3.items

import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.MovieData

class MovieDetailsItem(source: MovieData) : VodDetailsItem<MovieData>(source) {
    val durationInSeconds = source.duration

    companion object {
        fun fromDto(response: OneItemResponse<MovieData>) = MovieDetailsItem(response.data)
    }
}
