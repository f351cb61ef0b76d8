/*
 * Computes the display values of a content item's details screen once, in property initializers
 * that read the wrapped source. Private helpers format ratings, the year and country line, the
 * release date and cast names per role. Most text values are null when their source field is null.
 */
package com.talnemex.v3.items

import android.text.Html
import com.talnemex.baselib.parcelables.IImage
import com.talnemex.data.ImageData
import com.talnemex.data.RatingData
import com.talnemex.utils.DateFormatHelper
import com.talnemex.utils.UiDateHelper
import java.util.Locale

open class VodDetailsItem<TData : IVodItem>(source: TData) : ContentItemBase<TData>(source) {
    val name: String = data.name
    val preview: IImage = source.images.getImage("banner_small", "poster")

    val catalogLogo: IImage = data.externalCatalog?.images?.getImage("logo") ?: ImageData.EMPTY
    val studioLogo: IImage = data.studios?.firstOrNull()?.images?.getImage("logo") ?: ImageData.EMPTY

    val poster: IImage = source.images.getImage("poster", "banner_small")
    val wideBanner: IImage = source.images.getImage("banner_wide", "banner_small")
    /**
     * Distinct keeps first-seen order, and a null genre list gives an empty list rather than null.
     */
    val genres: List<String> = data.genres?.map { it.name }?.distinct() ?: emptyList()
    val firstGenre  = genres.firstOrNull()
    val description: CharSequence? = source.description?.takeIf { it.isNotBlank() }?.let { Html.fromHtml(it) }
    val originalName: String? = source.originalName
    /**
     * Uses the first rating from that source, rounded to one decimal in the default locale, so
     * 7.26 becomes "7.3" or "7,3".
     */
    val imdbRating: String? = source.ratings?.find { it.source == "imdb" }?.formatRating()
    val kinopoiskRating: String? = source.ratings?.find { it.source == "kinopoisk" }?.formatRating()
    /**
     * Blank names are dropped before joining, so an empty country list gives an empty string while
     * a null list gives null.
     */
    val countries: String? = source.countries?.map { it.name }?.filter { !it.isNullOrBlank() }?.joinToString(", ")
    val yearAndProductionCountries: String? = formatYearAndFirstProductionCountry(source)
    val ageRestrictions: String? = source.certificationRatings?.find { it.isInappropriate() }?.tag
    val catalogName: String? = source.externalCatalog?.name
    val studios: String? = source.studios?.map { it.name }?.filter { !it.isNullOrBlank() }?.joinToString(", ")

    val directors: String? = getCastMemberNamesByRole(source, "director")
    val writers: String? = getCastMemberNamesByRole(source, "writer")
    val actors: String? = getCastMemberNamesByRole(source, "actor")
    val producers: String? = getCastMemberNamesByRole(source, "producer")
    val composers: String? = getCastMemberNamesByRole(source, "composer")

    /**
     * Counts every country entry, including entries whose blank names are left out of countries.
     */
    val countryQuantity = source.countries?.size ?: 0
    val releaseDate = initReleaseDate(source)

    /**
     * With a limit, joinToString adds "..." after maxGenresCount entries, so limit 2 on three
     * genres gives "A, B, ...".
     */
    fun getGenresString(maxGenresCount: Int) = genres.joinToString(limit = maxGenresCount)

    private fun RatingData.formatRating(): String = String.format(Locale.getDefault(), "%.1f", value)

    // "year, country" when both are present, otherwise whichever one is present
    private fun formatYearAndFirstProductionCountry(data: TData): String? = listOf(
        data.productionYear?.takeIf { it > 0 }?.let {
            String.format(
                Locale.getDefault(),
                "%d", it
            )
        },
        data.countries?.map { it.name }?.firstOrNull()
    ).let {
        when {
            it.all { item -> item.isNullOrBlank() } -> null
            it.all { item -> !item.isNullOrBlank() } -> "${it.first()}, ${it.last()}"
            // Only one part is present here: a year of 0 is dropped by takeIf, so the country
            // "France" alone gives "France".
            it.any { item -> !item.isNullOrBlank() } -> it.first { item -> !item.isNullOrBlank() }
            else -> null
        }
    }

    /**
     * A parsed date equal to EMPTY_DATE gives null instead of a formatted date.
     */
    private fun initReleaseDate(source: TData) = source.releaseDate
        .let(DateFormatHelper::parseDateString)
        ?.takeIf { it != DateFormatHelper.EMPTY_DATE }
        ?.let(UiDateHelper::getFullDateWithYear)

    /**
     * A null cast list gives null, but a list with no member in the role gives an empty string.
     */
    private fun getCastMemberNamesByRole(source: TData, role: String) = source.castMembers
        ?.filter { it.role == role }
        ?.map { it.person.fullName }
        ?.filter { !it.isNullOrBlank() }
        ?.joinToString(", ")
}
