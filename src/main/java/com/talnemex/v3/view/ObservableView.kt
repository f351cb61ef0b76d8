package com.talnemex.v3.view

import android.app.Activity
import android.databinding.BaseObservable
import com.talnemex.mvp.CanDetach
import com.talnemex.mvp.IMvpView

/**
 * Base of the data-bound views: a binding model that holds its presenter while attached.
 */
abstract class ObservableView<Presenter>(private val viewContext: ViewContext) : BaseObservable(), IMvpView, CanDetach {
    var presenter: Presenter? = null
        private set

    val activity: Activity?
        get() = viewContext.getActivity()

    fun isAttached() = presenter != null

    override fun castAndAttach(presenter: Any?) {
        @Suppress("UNCHECKED_CAST")
        this.presenter = presenter as Presenter
    }

    override fun detach() {
        presenter = null
    }
}
