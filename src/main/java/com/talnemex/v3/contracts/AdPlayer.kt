/*
 * Ad player contract: the view renders an AdPlayerState; the presenter declares nothing.
 */
package com.talnemex.v3.contracts

import com.talnemex.ad.AdPlayerState

object AdPlayer {
    interface View {
        fun renderState(state: AdPlayerState)
    }

    interface Presenter
}
