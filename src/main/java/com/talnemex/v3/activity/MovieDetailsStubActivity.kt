/*
 * Supplies MvpBindingActivity with the layout, a presenter for the id, and the binding view.
 */
package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.contract.MovieDetails
import com.talnemex.v3.presenter.MovieDetailsPresenter
import com.talnemex.v3.view.MovieDetailsView
import com.talnemex.v3.view.ViewContext

/**
 * The details of the movie given by the "id" extra.
 */
class MovieDetailsStubActivity : MvpBindingActivity<MovieDetailsPresenter, MovieDetails.View>() {
    override val layoutRes: Int
        get() = R.layout.activity_movie_details_stub

    /**
     * The default value keeps a missing id from reaching the presenter as null.
     */
    override fun createMvpPresenter() = MovieDetailsPresenter(argumentsSafe.getString("id", ""))

    override fun createBindableView(viewContext: ViewContext): MovieDetails.View = MovieDetailsView(viewContext)
}
