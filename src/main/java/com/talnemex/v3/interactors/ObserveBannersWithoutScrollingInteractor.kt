/*
 * Loads a page's banners through an RxSingleCache and emits them as a single BannersList without
 * auto-scrolling; an empty banner list is emitted as null.
 */
package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.BannersList
import rx.Observable

class ObserveBannersWithoutScrollingInteractor(private val pageId: String) : ObservableInteractor<BannersList?, NoParams> {

    private val getBanners = GetBannersForPageInteractor()
    private val getBannersCache = RxSingleCache {
        getBanners.interact(pageId)
    }

    override fun interact(params: NoParams): Observable<BannersList?> =
            getBannersCache.get()
                    .toObservable()
                    .map { BannersList(it).takeIf { it.items.isNotEmpty() } }
}
