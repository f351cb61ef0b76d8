/*
 * Extends the details view with the movie's duration text and its own favorites view.
 */
package com.talnemex.v3.view

import android.databinding.ObservableField
import com.talnemex.app.TvApplication
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.items.MovieDetailsItem
import java.util.Locale

class MovieDetailsView(viewContext: ViewContext) : VodDetailsView<MovieDetails.Presenter, MovieDetailsItem>(viewContext), MovieDetails.View {
    val durationInMinutes = ObservableField<String>()
    override val favoritesView = BindableFavoritesView(viewContext)

    override fun showDetails(item: MovieDetailsItem) {
        super.showDetails(item)
        // Integer division truncates: 150 seconds gives 2, and anything under 60 seconds gives 0,
        // which leaves the text empty instead of showing zero minutes.
        val duration = item.durationInSeconds / 60
        val resources = TvApplication.getInstance().resources

        durationInMinutes.set(if (duration == 0) "" else String.format(Locale.getDefault(), "%d %s", duration, resources.getQuantityString(R.plurals.minute, duration)))
    }
}
