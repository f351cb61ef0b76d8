/*
 * Declares the fields that movie and series data share, so code such as BaseVodInfo.fromDto can
 * read either one.
 */
package com.talnemex.v3.items

import com.talnemex.data.GenreData
import com.talnemex.data.ImagesData
import com.talnemex.data.NamedData
import com.talnemex.data.RatingData
import com.talnemex.data.epgapi.CastMemberData
import com.talnemex.data.epgapi.CertificationRatingData
import com.talnemex.difflist.WithId

/**
 * A movie or a series as the backend describes it.
 */
interface IVodItem : WithId {
    /**
     * name is required, unlike most fields here, which are nullable.
     */
    val name: String
    val description: String?
    val originalName: String?
    val productionYear: Int?
    val releaseDate: String?
    val images: ImagesData
    /**
     * BaseVodInfo looks entries up by their source.
     */
    val ratings: List<RatingData>?
    val countries: List<NamedData>?
    val certificationRatings: List<CertificationRatingData>?
    val castMembers: List<CastMemberData>?
    val genres: List<GenreData>?
    val externalCatalog: NamedData?
    val studios: List<NamedData>?
}
