/*
 * Fetches every page of a list by chaining page requests through the loadPage function and merges
 * them into one ListItemsResponse. It keeps the meta of the last page.
 */
package com.talnemex.api.util

import rx.Observable

/**
 * Loads every page through [loadPage] and answers one response holding all their items.
 */
class AllItemsLoaderImpl<T>(private val loadPage: (offset: Int, limit: Int) -> Observable<ListItemsResponse<T>>) {

    fun getAll(limit: Int): Observable<ListItemsResponse<T>> = pagesFrom(0, limit)
            .reduce { all, page -> ListItemsResponse(all.data + page.data, page.meta) }

    private fun pagesFrom(offset: Int, limit: Int): Observable<ListItemsResponse<T>> = loadPage(offset, limit)
            .concatMap { page ->
                val pagination = page.meta.pagination
                // Continues only while the pagination is in progress and its last item index has
                // moved past the current offset. With limit 20, a page at offset 0 ending at 20
                // leads to a request at 20, and a page whose end does not move stops the chain
                // instead of looping.
                if (pagination.inProgress() && pagination.lastItemIndex() > offset)
                    Observable.just(page).concatWith(pagesFrom(pagination.lastItemIndex(), limit))
                else
                    Observable.just(page)
            }
}
