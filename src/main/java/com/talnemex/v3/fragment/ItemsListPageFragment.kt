package com.talnemex.v3.fragment

import android.view.View
import com.talnemex.app.Page
import com.talnemex.smartphone.R
import com.talnemex.v3.entities.ChannelsFavoritesManager
import com.talnemex.v3.entities.MoviesFavoritesManager
import com.talnemex.v3.interactors.collections.GetCollectionItemsInteractor
import com.talnemex.v3.interactors.favorites.GetChannelsByIdsInteractor
import com.talnemex.v3.interactors.favorites.GetMoviesByIdsInteractor
import com.talnemex.v3.interactors.watched.GetWatchedMoviesAndEpisodesWithHeadersInteractor
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.PaginationParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.FavoritesListPresenter
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

/**
 * The items of the page it is opened as: the favourite channels or movies, the watch history
 * under the dates it was watched on, else the collection of the "id" argument.
 */
class ItemsListPageFragment : PageMvpFragment<ItemsListPresenter, ItemsListView>() {
    override fun getLayoutRes() = R.layout.fragment_simple_list

    override fun createMvpView(view: View): ItemsListView = with(view) {
        ItemsListView(
                recyclerView = findViewById(R.id.grid)!!,
                loadingIndicator = findViewById(R.id.loadingIndicator)!!,
                offlineLabel = findViewById(R.id.offlineLabel)!!,
                router = RouterImpl(activity!!)
        )
    }

    /**
     * The router opens the page under its name as the fragment's tag.
     */
    override fun createMvpPresenter(): ItemsListPresenter = when (tag) {
        Page.FAVORITE_CHANNELS -> FavoritesListPresenter(ChannelsFavoritesManager, GetChannelsByIdsInteractor())
        Page.FAVORITE_MOVIES -> FavoritesListPresenter(MoviesFavoritesManager, GetMoviesByIdsInteractor())
        Page.CONTINUE_WATCHING -> ItemsListPresenter().apply {
            setItemsChunkInteractor(GetWatchedMoviesAndEpisodesWithHeadersInteractor(), PaginationParams())
        }
        else -> ItemsListPresenter().apply {
            setItemsChunkInteractor(GetCollectionItemsInteractor(), CollectionItemsParams(arguments!!.getString(RouterImpl.ID)!!))
        }
    }
}
