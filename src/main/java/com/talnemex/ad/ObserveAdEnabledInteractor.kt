package com.talnemex.ad

import rx.Observable

/**
 * Whether ads are shown: a screen that plays without ads (trailers) disables them.
 */
class ObserveAdEnabledInteractor(private val disableAds: Boolean) {
    fun interact(): Observable<Boolean?> = Observable.just(!disableAds)
}
