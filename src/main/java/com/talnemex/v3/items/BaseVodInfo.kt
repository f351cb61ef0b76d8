/*
 * Reduces a backend movie or series to the plain values a details header displays.
 */
package com.talnemex.v3.items

/**
 * What the header of a movie or series shows: names, ratings, year, countries, genres, catalog and
 * studios.
 */
class BaseVodInfo(
    val name: String,
    val originalName: String?,
    val imdbRating: Float?,
    val kinopoiskRating: Float?,
    val productionYear: Int?,
    val countries: List<String>,
    val genres: List<String>,
    val catalogName: String?,
    val studios: List<String>
) {
    companion object {
        /**
         * Ratings are looked up by source, so a missing "imdb" or "kinopoisk" entry gives null. A
         * year of zero or less becomes null, null lists become empty, unnamed countries and
         * studios are dropped, and repeated genre names are kept once.
         */
        fun fromDto(source: IVodItem) = BaseVodInfo(
            source.name,
            source.originalName,
            source.ratings?.find { it.source == "imdb" }?.value,
            source.ratings?.find { it.source == "kinopoisk" }?.value,
            source.productionYear?.takeIf { it > 0 },
            source.countries?.mapNotNull { it.name } ?: emptyList(),
            source.genres?.map { it.name }?.distinct() ?: emptyList(),
            source.externalCatalog?.name,
            source.studios?.mapNotNull { it.name } ?: emptyList()
        )
    }
}
