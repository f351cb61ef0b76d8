package com.talnemex.mvp

import android.content.res.Resources

import com.talnemex.app.TvApplication

/**
 * Base of plain (not data-bound) views: the presenter is set while it is attached to this view.
 */
abstract class MvpView<Presenter> : IMvpView, CanDetach {
    var presenter: Presenter? = null
        private set

    protected val resources: Resources
        get() = TvApplication.instance.resources

    override fun castAndAttach(presenter: Any?) {
        @Suppress("UNCHECKED_CAST")
        this.presenter = presenter as Presenter
    }

    override fun detach() {
        presenter = null
    }
}
