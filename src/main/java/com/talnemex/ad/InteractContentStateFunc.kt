/*
 * Maps one content item to a stream of ad player states: Loading first, then, each time the
 * ad-enabled flag changes, either the interactor's ad state stream or an idle state.
 */
package com.talnemex.ad

import com.talnemex.v3.items.ConfigItem
import com.talnemex.v3.items.NoVpaidDevicesList
import rx.Observable
import rx.functions.Func1

internal class InteractContentStateFunc(
        private val interactor: ObserveAdPlayerStateInteractor,
        private val config: ConfigItem,
        private val noVpaid: NoVpaidDevicesList,
) : Func1<ObserveAdPlayerStateInteractor.ContentInfo?, Observable<AdPlayerState>> {

    override fun call(content: ObserveAdPlayerStateInteractor.ContentInfo?): Observable<AdPlayerState> =
        interactor.observeAdEnabled.interact()
            .doOnNext { interactor.lastAdEnabled = it }
            .startWith(interactor.lastAdEnabled)
            .map { it == true }
            .distinctUntilChanged()
            .switchMap {
                // A null last flag maps to false, so ads stay off until the enabled stream reports
                // true; Idle records whether any content exists.
                if (it && content?.adsParams != null)
                    interactor.observeAdPlayerState(content, config, noVpaid)
                else
                    Observable.just<AdPlayerState>(AdPlayerState.Idle(content != null))
            }
            .startWith(AdPlayerState.Loading)
}
