/*
 * Observable fields for the description of a movie or series that the details screens bind. show
 * copies every field from one VodDetailsItem, replacing all of what was shown before.
 */
package com.talnemex.v3.view

import android.databinding.BaseObservable
import android.databinding.ObservableField
import com.talnemex.baselib.parcelables.IImage
import com.talnemex.v3.items.VodDetailsItem

/**
 * The description of a movie or series, as the details screens bind it.
 */
class VodDescription : BaseObservable() {
    val name = ObservableField<String>()
    val originalName = ObservableField<String>()
    val catalogName = ObservableField<String>()
    val genres = ObservableField<String>()
    val imdbRating = ObservableField<String>()
    val kinopoiskRating = ObservableField<String>()
    val studios = ObservableField<String>()
    val yearAndProductionCountries = ObservableField<String>()
    /**
     * A CharSequence, so a styled text can be held here, not only a plain string.
     */
    val description = ObservableField<CharSequence>()
    val preview = ObservableField<IImage>()

    fun show(item: VodDetailsItem<*>) {
        name.set(item.name)
        originalName.set(item.originalName)
        catalogName.set(item.catalogName)
        // MAX_GENRES, which is 3, is passed to the item as the limit for its genres text.
        genres.set(item.getGenresString(MAX_GENRES))
        imdbRating.set(item.imdbRating)
        kinopoiskRating.set(item.kinopoiskRating)
        studios.set(item.studios)
        yearAndProductionCountries.set(item.yearAndProductionCountries)
        description.set(item.description)
        preview.set(item.preview)
    }

    companion object {
        private const val MAX_GENRES = 3
    }
}
