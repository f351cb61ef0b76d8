/*
 * Attaches a view to a presenter and detaches it again, following the owner's lifecycle events and
 * the host's own view and visibility calls. The observer forwards resume, pause, stop and destroy,
 * while onViewCreated, onViewDestroyed and onHiddenChanged update the view and hidden state. Every
 * change goes through updateViewBindingIfNeeded, which binds only when resumed, not hidden and
 * holding a view, and unbinds otherwise. The presenter is fetched through the supplied function on
 * the first bind and cached from then on, and tasks queued before that run once on it. An owner
 * implementing CustomMvpLifecycleOwner can keep the binding through a pause until stop.
 */
package com.talnemex.mvp

import android.arch.lifecycle.GenericLifecycleObserver
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import com.talnemex.mvp.persistence.PresentersPersistence

/**
 * Controller which connects presenter and view according to lifecycle
 * Note: presenter or view can be null according to lifecycle
 *
 * @param lifecycleOwner Lifecycle owner of represented class (activity or fragment which creates presenter)
 * @param findPersistentPresenterOrCreate Function for creating of view presenter. We need getting of presenter each time,
 * so this function should use helper method for getting or creating of presenter holder (for example,
 * PresentersPersistence.getOrCreatePresenter)
 */
class MvpLifecycle<Presenter : IMvpPresenter<*>, View> private constructor(
    private val lifecycleOwner: LifecycleOwner,
    private val findPersistentPresenterOrCreate: () -> Presenter
) {
    val presenter: Presenter? get() = mvpPresenter

    val view: View? get() = mvpView

    @Deprecated("Use MvpLifecycle.withActivityLifecycle or MvpLifecycle.withFragmentLifecycle")
    constructor(activity: FragmentActivity, createdPresenter: Presenter) : this(activity, findPersistentPresenterOrCreate = { createdPresenter })

    /**
     * For an owner that drives the binding by hand (onResume, onPause): no lifecycle reaches it.
     */
    constructor(createdPresenter: Presenter) : this(object : LifecycleOwner {
        private val registry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = registry
    }, { createdPresenter })

    @Deprecated("Use MvpLifecycle.withActivityLifecycle")
    constructor(activity: FragmentActivity, key: String = defaultKey, createPresenter: () -> Presenter) : this(
        activity,
        findPersistentPresenterOrCreate = { PresentersPersistence.getOrCreatePresenter(activity, key, createPresenter) }
    )

    @Deprecated("Use MvpLifecycle.withFragmentLifecycle")
    constructor(fragment: Fragment, key: String = defaultKey, createPresenter: () -> Presenter) : this(
        fragment,
        { PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter) }
    )

    /**
     * Null for ordinary activities and fragments, so for them onPause never keeps the binding.
     */
    private val customOwner: CustomMvpLifecycleOwner? = lifecycleOwner as? CustomMvpLifecycleOwner
    private var mvpPresenter: Presenter? = null
    private var mvpView: View? = null
    /**
     * Filled by doWhenPresenterReady before any bind, then run in insertion order and cleared in
     * getOrCreatePresenter.
     */
    private val applyToPresenterWhenReady = mutableListOf<Presenter.() -> Unit>()

    private var resumed = false
    private var hidden = false
    private var forceKeepMvpBound = false
    /**
     * True between castAndAttach and the matching detach, so bindView and unbindView never repeat
     * a call.
     */
    private var viewBound = false

    private val lifecycleObserver = object : GenericLifecycleObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event?) {
            when (event) {
                Lifecycle.Event.ON_RESUME -> onResume()
                Lifecycle.Event.ON_PAUSE -> onPause()
                Lifecycle.Event.ON_STOP -> onStop()
                Lifecycle.Event.ON_DESTROY -> onDestroy()
                else -> Unit
            }
        }
    }

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    fun onViewCreated(view: View) {
        // Detaches from any earlier view first, so the new view is attached only if
        // isReadyToBindView holds.
        unbindView()
        mvpView = view
        updateViewBindingIfNeeded()
    }

    fun onViewDestroyed() {
        unbindView()
        mvpView = null
    }

    /**
     * Must be called on onHiddenChanged event for updating binding
     */
    fun onHiddenChanged(hidden: Boolean) {
        if (this.hidden != hidden) {
            this.hidden = hidden
            updateViewBindingIfNeeded()
        }
    }

    fun doWhenPresenterReady(task: Presenter.() -> Unit) {
        val presenter = mvpPresenter
        if (presenter != null) {
            presenter.task()
        } else {
            applyToPresenterWhenReady.add(task)
        }
    }

    fun onResume() {
        resumed = true
        // Cleared before the update so a resume after a kept pause still rebinds, for example to a
        // view replaced in between.
        forceKeepMvpBound = false
        updateViewBindingIfNeeded()
        forceKeepMvpBound = false
    }

    fun onPause() {
        resumed = false
        // When set, updateViewBindingIfNeeded returns early and the view stays attached while
        // paused. Trace: pause with the flag true keeps it bound, then onStop clears the flag,
        // finds resumed false and unbinds.
        forceKeepMvpBound = customOwner?.needKeepMvpActiveOnPause() ?: false
        updateViewBindingIfNeeded()
    }

    private fun onStop() {
        forceKeepMvpBound = false
        updateViewBindingIfNeeded()
    }

    private fun onDestroy() {
        // Only stops event delivery; the presenter is neither detached nor destroyed here.
        lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }

    private fun updateViewBindingIfNeeded() {
        if (forceKeepMvpBound) {
            return
        }
        if (isReadyToBindView()) {
            bindView()
        } else {
            unbindView()
        }
    }

    private fun bindView() {
        if (!viewBound) {
            val view = mvpView
            // With no view, nothing is created and viewBound stays false, so a later onViewCreated
            // can still bind.
            if (view != null) {
                viewBound = true
                getOrCreatePresenter().castAndAttach(view)
            }
        }
    }

    private fun unbindView() {
        if (viewBound) {
            viewBound = false
            mvpPresenter?.detach()
        }
    }

    private fun getOrCreatePresenter(): Presenter {
        // The function runs only while mvpPresenter is null, and mvpPresenter is never reset, so
        // it runs at most once per instance.
        return mvpPresenter ?: findPersistentPresenterOrCreate().also { presenter ->
            mvpPresenter = presenter
            applyToPresenterWhenReady.forEach { it(presenter) }
            applyToPresenterWhenReady.clear()
        }
    }

    /**
     * For example, resumed with a view but hidden gives false, so the next update detaches the
     * presenter.
     */
    private fun isReadyToBindView() = resumed && !hidden && mvpView != null

    companion object {
        private const val defaultKey = "default_presenter"

        fun <Presenter : IMvpPresenter<*>, View> withActivityLifecycle(
            activity: FragmentActivity,
            key: String = defaultKey,
            createPresenter: () -> Presenter
        ) = MvpLifecycle<Presenter, View>(
            activity,
            { PresentersPersistence.getOrCreatePresenter(activity, key, createPresenter) }
        )

        fun <Presenter : IMvpPresenter<*>, View> withFragmentLifecycle(
            fragment: Fragment,
            key: String = defaultKey,
            createPresenter: () -> Presenter
        ) = MvpLifecycle<Presenter, View>(
            fragment,
            { PresentersPersistence.getOrCreatePresenter(fragment, key, createPresenter) }
        )
    }
}
