/*
 * Base fragment that hosts a presenter through an MvpLifecycle delegate and builds its screen with
 * data binding. Subclasses supply the presenter, the bindable view model and the layout, while the
 * fragment forwards view creation, resume, pause, hidden-state changes and view destruction to the
 * delegate.
 */
package com.talnemex.v3.fragment

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnemex.fragment.BaseTvFragment
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.utils.BRJava
import com.talnemex.v3.view.ViewContext

abstract class MvpBindingFragment<TPresenter : IMvpPresenter<*>, TView> : BaseTvFragment(), ViewContext {
    /**
     * Built lazily on first access, after subclass construction has finished.
     */
    protected val delegate: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle<TPresenter, TView>(this, createPresenter = { createMvpPresenter() })
    }

    val presenter: TPresenter?
        get() = delegate.presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate; subclasses override readArguments to parse their
        // arguments.
        readArguments()
    }

    protected open fun readArguments() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        delegate.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()
        // The hidden state is pushed before onResume, so the delegate resumes knowing whether the
        // fragment is shown.
        delegate.onHiddenChanged(isHidden)
        delegate.onResume()
    }

    override fun onPause() {
        super.onPause()
        delegate.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        delegate.onHiddenChanged(hidden)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The model is handed to the delegate before inflation and then bound to the layout's
        // MODEL variable.
        val model = createBindableView(this)
        delegate.onViewCreated(model)
        return DataBindingUtil
                .inflate<ViewDataBinding>(inflater, getLayoutRes(), container, false)
                .apply { setVariable(BRJava.MODEL, model) }
                .root
    }

    protected abstract fun createMvpPresenter(): TPresenter
    protected abstract fun createBindableView(viewContext: ViewContext): TView
    @LayoutRes
    protected abstract fun getLayoutRes(): Int
}
