package com.talnemex.viewmodel

import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle

/**
 * A view model that holds a presenter and its view, bound while the view model is resumed.
 */
abstract class MvpWrapperViewModelBase<P : IMvpPresenter<*>, V>(context: ViewModelContextDeprecated) :
    ContextDependentViewModel(context), ContextDependentViewModel.LifecycleDependent {
    protected abstract val delegate: MvpLifecycle<P, V>

    val presenter: P?
        get() = delegate.presenter

    override fun onResume() = delegate.onResume()

    override fun onPause() = delegate.onPause()
}
