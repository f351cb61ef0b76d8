/*
 * Lists the manager's favourite items page by page. Each change of the favourite ids, observed
 * while a view is attached, hands the parent a new chunk interactor over those ids. The last ids
 * used are kept, so an equal list arriving again doesn't restart the paging.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.entities.FavoritesManager
import com.talnemex.v3.interactors.list.GetChunkInteractor
import com.talnemex.v3.items.params.PaginatedByIdsParams

/**
 * The user's favourites of the manager's type, page by page; listed anew when they change.
 */
class FavoritesListPresenter<TItem : Any>(
    private val manager: FavoritesManager,
    private val getByIds: GetChunkInteractor<PaginatedByIdsParams, TItem>
) : ItemsListPresenter() {
    private var ids: List<String>? = null

    override fun onViewAttached() {
        super.onViewAttached()
        manager.observeFavoriteIds().toTask(key = manager) { ids ->
            if (ids != this.ids) {
                this.ids = ids
                setItemsChunkInteractor(getByIds, PaginatedByIdsParams(ids))
            }
        }.runWhileViewAttached()
    }
}
