/*
 * The common shape of a movie tile in a list: its text, its several images, its favourite state, a
 * marker and its content identity.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId

interface ShortMovieItem : WithId {
    val name: String
    val firstGenre: String?
    val poster: Image?
    val banner: Image?
    val catalogLogo: Image?
    val studioLogo: Image?
    val favorite: Boolean
    val marker: Marker?
    val identity: ContentIdentity
}
