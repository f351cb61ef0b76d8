package com.talnemex.v3.entities

import com.talnemex.api.ApiUser
import com.talnemex.v3.items.ContentType
import rx.Completable
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The user's favourites of one content type.
 */
interface FavoritesManager {
    val type: ContentType
    fun addToFavorites(id: String): Completable
    fun removeFromFavorites(id: String): Completable
    fun observeFavoriteIds(): Observable<List<String>>
}

/**
 * Favourites kept on the backend. The ids are loaded on the first observer and then follow this
 * manager's own adds and removes; while they can't be loaded (signed out) there are none.
 */
open class ApiFavoritesManager(override val type: ContentType) : FavoritesManager {
    private val ids = BehaviorSubject.create<List<String>>()
    private var loaded = false

    override fun addToFavorites(id: String): Completable =
        ApiUser().addToFavorites(type.apiType, id).doOnCompleted { update { it - id + id } }

    override fun removeFromFavorites(id: String): Completable =
        ApiUser().removeFromFavorites(type.apiType, id).doOnCompleted { update { it - id } }

    override fun observeFavoriteIds(): Observable<List<String>> {
        synchronized(this) {
            if (!loaded) {
                loaded = true
                ApiUser().getAllFavoriteIds(type.apiType).subscribe({ ids.onNext(it.data) }, { loaded = false; ids.onNext(emptyList()) })
            }
        }
        return ids.asObservable()
    }

    private fun update(change: (List<String>) -> List<String>) {
        synchronized(this) {
            if (ids.hasValue()) ids.onNext(change(ids.value))
        }
    }
}

object ChannelsFavoritesManager : ApiFavoritesManager(ContentType.CHANNELS)
