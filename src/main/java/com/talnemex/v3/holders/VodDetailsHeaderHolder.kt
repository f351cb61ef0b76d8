/*
 * Fills a header layout with the fields of a BaseVodInfo. The constructor finds each child view
 * once, using non-null assertions, so a layout that lacks any of these ids throws at construction.
 * It also connects the two bookmark icons to the caller's callbacks. update can be called many
 * times to refill the texts and choose which bookmark icon is shown. Ratings go through setRating,
 * which uses the title color read once at construction.
 */
package com.talnemex.v3.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.utils.setTextOrHide
import com.talnemex.utils.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.ContentDetailsUtils
import com.talnemex.v3.items.BaseVodInfo
import java.util.Locale

class VodDetailsHeaderHolder(
    itemView: View,
    addToBookmarks: () -> Unit = {},
    removeFromBookmarks: () -> Unit = {}
) {
    private val nameView: TextView = itemView.findViewById(R.id.name)!!
    private val originalNameView: TextView = itemView.findViewById(R.id.originalName)!!
    private val addBookmarkView: ImageView = itemView.findViewById(R.id.addBookmark)!!
    private val removeBookmarkView: ImageView = itemView.findViewById(R.id.removeBookmark)!!
    private val imdbRatingView: TextView = itemView.findViewById(R.id.imdbRating)!!
    private val kinopoiskRatingView: TextView = itemView.findViewById(R.id.kinopoiskRating)!!
    private val yearAndCountriesView: TextView = itemView.findViewById(R.id.yearAndCountries)!!
    private val genresView: TextView = itemView.findViewById(R.id.genres)!!
    private val catalogNameView: TextView = itemView.findViewById(R.id.catalogName)!!
    private val studiosView: TextView = itemView.findViewById(R.id.studios)!!
    // This is read once from the context, so each setRating call reuses the same color.
    private val titleColor = ContentDetailsUtils.getTitleColor(itemView.context)

    init {
        addBookmarkView.setOnClickListener { addToBookmarks() }
        removeBookmarkView.setOnClickListener { removeFromBookmarks() }
    }

    fun update(info: BaseVodInfo, isFavorite: Boolean? = null) {
        // A null isFavorite passes false to both setVisible calls, so neither bookmark icon is
        // made visible.
        addBookmarkView.setVisible(isFavorite == false)
        removeBookmarkView.setVisible(isFavorite == true)
        nameView.setTextOrHide(info.name)
        originalNameView.setTextOrHide(info.originalName)
        setRating(imdbRatingView, R.string.imdb, info.imdbRating)
        setRating(kinopoiskRatingView, R.string.kinopoisk, info.kinopoiskRating)
        // Year 2010 with countries [France, Italy] gives "2010, France", so only the first country
        // is used. With no year and no countries, an empty string is passed.
        yearAndCountriesView
            .setTextOrHide(
                listOfNotNull(info.productionYear?.toString(), info.countries.firstOrNull())
                    .joinToString()
            )
        // joinToString uses its default ", " separator, so [Drama, Comedy] becomes "Drama,
        // Comedy".
        genresView.setTextOrHide(info.genres.joinToString())
        catalogNameView.setTextOrHide(info.catalogName)
        studiosView.setTextOrHide(info.studios.joinToString())
    }

    private fun setRating(view: TextView, nameRes: Int, rating: Float?) {
        // Formatting uses the default locale for the decimal separator, so 8.0f may read "8.0" or
        // "8,0". A null rating passes null instead.
        view.setTextOrHide(
            if (rating != null)
                ContentDetailsUtils.getBoldTitleWithValue(
                    view.resources.getString(nameRes),
                    titleColor,
                    String.format(Locale.getDefault(), "%.1f", rating)
                )
            else
                null
        )
    }
}
