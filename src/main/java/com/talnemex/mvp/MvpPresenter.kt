package com.talnemex.mvp

import android.content.Context
import android.content.res.Resources

import com.talnemex.app.TvApplication
import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.tasks.toTask

/**
 * MVP presenter base class
 */
abstract class MvpPresenter<ViewContract> : MvpPresenterBase<ViewContract>() {

    /**
     * View tasks queued while no view is attached. They run once on the next attach and are then
     * dropped.
     */
    private val applyToViewWhenReady = mutableListOf<ViewContract.() -> Unit>()
    /**
     * Children follow this presenter: they are attached on every attach and detached on every
     * detach.
     */
    private val children = mutableListOf<Child<ViewContract, *, *>>()
    private val activatables = mutableListOf<Activatable>()

    val view: ViewContract? get() = viewInternal

    /**
     * applicationContext is direct access to Application context for any subclass.
     * You must use it instead of view.applicationContext if possible, because view may be null,
     * on application context you can be sure
     */
    protected val applicationContext: Context by lazy {
        TvApplication.instance
    }

    /**
     * Helper field for access to application.resources
     */
    protected val resources: Resources by lazy {
        applicationContext.resources
    }

    /**
     * Bind child presenter. If the current presenter will have non-null view, the child presenter will be automatically attached.
     * In other cases, child presenter will be detached. First of this, findView function will be executed for finding corresponding view of child presenter
     * (for example, getting view by id). Its result is passed to the child presenter on attaching.
     * Child presenter will be detached when current presenter will lose its view.
     *
     * The receiver is a child presenter of another mvp View container (for example, item view in recycler view list)
     * @param findView Function for finding and returning corresponding child view of non-null parent view. Can return null if it's unable to find or get child view
     */
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract> Presenter.bindChildTo(
        findView: ViewContract.() -> ChildViewContract?
    ): Presenter {
        // Registering does not attach the child, even if a view is present. The child is attached
        // on the next onViewAttached.
        this@MvpPresenter.children += Child(this, findView)
        return this
    }

    @JvmName("bindChildPresenterTo")
    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract> bindChildTo(
        childPresenter: Presenter,
        findView: (ViewContract) -> ChildViewContract?
    ): Presenter = childPresenter.bindChildTo<Presenter, ChildViewContract> { findView(this) }

    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract> bindChild(
        childPresenter: Presenter,
        findView: (ViewContract) -> ChildViewContract?
    ): Presenter = bindChildTo(childPresenter, findView)

    /**
     * The activatable is activated on every attach and deactivated on every detach.
     */
    protected fun bindToLifecycle(activatable: Activatable) {
        activatables += activatable
    }

    /**
     * An interactor invoked as a function runs as a task keyed by the interactor: observing while
     * the view is attached, a completable while the presenter is alive.
     */
    protected operator fun <T, P> ObservableInteractor<T, P>.invoke(params: P, onNext: (T) -> Unit) =
        runWhileViewAttached(toTask(params, key = this, onSuccess = onNext))

    protected operator fun <T> ObservableInteractor<T, NoParams>.invoke(onNext: (T) -> Unit) = invoke(NoParams(), onNext)

    protected operator fun <P> CompletableInteractor<P>.invoke(params: P, onComplete: () -> Unit) =
        runWhilePresenterAlive(toTask(params, key = this, onSuccess = onComplete))

    /**
     * Cancels what the interactor, invoked as a function, still runs.
     */
    protected fun dropInteraction(interactor: Any) = cancelTask(interactor)

    protected fun <Presenter : MvpPresenter<ChildViewContract>, ChildViewContract> bindChildNoUi(
        childPresenter: Presenter
    ): Presenter = childPresenter.bindChildTo<Presenter, ChildViewContract> {
        // The child receives a null view, so it only attaches if it has called
        // setViewRequired(false).
        @Suppress("UNCHECKED_CAST")
        null as ChildViewContract
    }

    /**
     * With false, attach also accepts a null view.
     */
    protected fun setViewRequired(viewRequired: Boolean) {
        isViewRequired = viewRequired
    }

    /**
     * Perform task when view will be ready
     */
    fun doWhenViewReady(task: ViewContract.() -> Unit) {
        val currentView = view
        if (currentView != null) {
            currentView.task()
        } else {
            applyToViewWhenReady.add(task)
        }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        val view = view
        if (view != null) {
            // Views implementing IMvpView get this presenter before the children and queued tasks
            // run.
            if (view is IMvpView) {
                view.castAndAttach(this)
            }
        }
        children.forEach { it.attach(view) }
        activatables.forEach { it.activate() }
        if (view != null) {
            // Queued tasks run after the children are attached, so they can rely on children being
            // active.
            applyToViewWhenReady.forEach { it.invoke(view) }
            applyToViewWhenReady.clear()
        }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // The base class clears viewInternal only after this method returns, so the view is still
        // available here.
        children.forEach { it.detach() }
        activatables.forEach { it.deactivate() }
        view.let {
            if (it is CanDetach) {
                it.detach()
            }
        }
    }

    private class Child<ParentViewContract, ChildPresenter : MvpPresenter<ChildViewContract>, ChildViewContract>(
        val presenter: ChildPresenter,
        val findView: ParentViewContract.() -> ChildViewContract?
    ) {
        fun attach(container: ParentViewContract?) {
            val view = container?.findView()
            presenter.attach(view)
        }

        fun detach() {
            presenter.detach()
        }
    }
}
