package com.talnemex.v3.view

import android.databinding.ObservableField
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.WatchAvailability
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.items.WatchAvailabilityStatus
import com.talnemex.v3.presenter.WatchAvailabilityPresenter

/**
 * Whether the content may be watched, as an observable status for data binding; a platform
 * restriction carries the message to show.
 */
class WatchAvailabilityView : MvpView<WatchAvailabilityPresenter>(), WatchAvailability.View {
    val status = ObservableField<WatchAvailabilityState>(WatchAvailabilityState.loading())

    fun showState(state: WatchAvailabilityState) = status.set(
        if (state.status == WatchAvailabilityStatus.RESTRICTED_FOR_PLATFORM) state.copy(message = resources.getString(R.string.player_not_available))
        else state
    )
}
