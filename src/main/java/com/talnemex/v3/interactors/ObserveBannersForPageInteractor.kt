/*
 * Observes a page's banners, loaded through an RxSingleCache, and advances the current banner
 * every five seconds. An empty list becomes null; otherwise a scroll stream runs, and
 * onBannersScrollTo restarts its countdown from the chosen index. lastCurrentIndex lets a new
 * subscription resume at the last shown banner.
 */
package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.BannersList
import rx.Observable
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ObserveBannersForPageInteractor(pageId: String) : ObservableInteractor<BannersList?, NoParams> {

    companion object {
        private const val autoScrollIntervalSec = 5L
    }

    /**
     * Written by the scroll stream and by onBannersScrollTo, and read when a list is built or
     * scrolling restarts.
     */
    private var lastCurrentIndex = 0
    private val onIndexChanged = PublishSubject.create<Int>()

    private val getBanners = GetBannersForPageInteractor()
    private val getBannersCache = RxSingleCache {
        getBanners.interact(pageId)
    }

    override fun interact(params: NoParams): Observable<BannersList?> =
            getBannersCache.get()
                    .toObservable()
                    .map { BannersList(it, lastCurrentIndex).takeIf { it.items.isNotEmpty() } }
                    .switchMap {
                        // A null result, meaning no banners, is emitted as is, with no timer.
                        it?.let { observeAutoScrolledBannersList(it) } ?: Observable.just(it)
                    }

    private fun observeAutoScrolledBannersList(bannersList: BannersList): Observable<BannersList> =
            onIndexChanged
                    .startWith(lastCurrentIndex)
                    .distinctUntilChanged()
                    .switchMap {
                        // Moves to the next banner on every tick, wrapping back to the first one
                        var internalIndex = it
                        Observable.timer(autoScrollIntervalSec, TimeUnit.SECONDS)
                                .repeat()
                                .map {
                                    // Example with 3 items, starting at 1: the ticks yield 2, then
                                    // 0, then 1.
                                    internalIndex++
                                    if (internalIndex >= bannersList.items.size) internalIndex = 0
                                    internalIndex
                                }
                                .startWith(internalIndex)
                    }
                    .distinctUntilChanged()
                    .map {
                        lastCurrentIndex = it
                        // Falls back to 0 when an index passed to onBannersScrollTo lies past the
                        // end of the list.
                        bannersList.copy(
                                currentIndex = if (it < bannersList.items.size) it else 0
                        )
                    }

    /**
     * Records the chosen index and restarts the countdown from it; distinctUntilChanged ignores a
     * repeat of the previous index, so the timer keeps running.
     */
    fun onBannersScrollTo(newIndex: Int) {
        lastCurrentIndex = newIndex
        onIndexChanged.onNext(newIndex)
    }
}
