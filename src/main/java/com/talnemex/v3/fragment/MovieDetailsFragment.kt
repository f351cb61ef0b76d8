/*
 * Movie details page: the presenter gets the "id" argument, and the bindable view is made from the
 * view context passed in.
 */
package com.talnemex.v3.fragment

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.presenter.MovieDetailsPresenter
import com.talnemex.v3.view.MovieDetailsView
import com.talnemex.v3.view.ViewContext

/**
 * The movie details page, for the movie of the "id" argument.
 */
class MovieDetailsFragment : PageMvpBindingFragment<MovieDetailsPresenter, MovieDetails.View>() {
    override fun getLayoutRes() = R.layout.fragment_movie_details

    /**
     * A missing bundle or id gives an empty id rather than a crash.
     */
    override fun createMvpPresenter() = MovieDetailsPresenter(arguments?.getString("id").orEmpty())

    override fun createBindableView(viewContext: ViewContext): MovieDetails.View = MovieDetailsView(viewContext)
}
