package com.talnemex.v3.entities

import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.SegmentItem
import rx.Observable
import kotlin.reflect.KClass

/**
 * The favourite ids of [manager], asked for only by lists holding items of [itemClasses] (at the
 * top or inside a segment or collection).
 */
internal class FavoritesCache(private val manager: FavoritesManager, private val itemClasses: Set<KClass<*>>) {
    fun <T> observeFavorites(items: List<T>): Observable<Set<String>> =
        if (items.any { holds(it) }) manager.observeFavoriteIds().map { it.toSet() }
        else Observable.just(emptySet())

    private fun holds(item: Any?): Boolean = when (item) {
        is SegmentItem -> item.items.any { holds(it) }
        is CollectionWithItems -> item.items.any { holds(it) }
        else -> itemClasses.any { it.isInstance(item) }
    }
}
