package com.talnemex.viewmodel

import com.talnemex.mvp.MvpLifecycle
import com.talnemex.v3.presenter.WatchAvailabilityPresenter
import com.talnemex.v3.view.WatchAvailabilityView

/**
 * Whether the content may be watched, followed while the activity is resumed; the presenter takes
 * content at any time.
 * @param shownIn the view to show in; null: a new one
 */
class WatchAvailabilityViewModel(context: ViewModelContextDeprecated, shownIn: WatchAvailabilityView?) : ContextDependentViewModel(context) {
    val presenter = WatchAvailabilityPresenter()
    val view = shownIn ?: WatchAvailabilityView()

    init {
        @Suppress("DEPRECATION")
        MvpLifecycle<WatchAvailabilityPresenter, WatchAvailabilityView>(context.activity, presenter).onViewCreated(view)
    }
}
