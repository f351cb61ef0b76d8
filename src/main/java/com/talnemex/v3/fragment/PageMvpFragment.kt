/*
 * Base for container pages. It inflates the subclass's layout, finds the toolbar if there is one,
 * and hands the view the subclass builds to an MVP lifecycle delegate, which gets its presenter
 * from createMvpPresenter and is tied to this fragment. Subclasses give the layout, view and
 * presenter, and may set a title that getTitle returns. On resume it tells the container activity,
 * when the host is one, that this page is shown.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnemex.activity.PageContainerActivity
import com.talnemex.fragment.BaseTvFragment
import com.talnemex.fragment.IPageFragment
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.mvp.MvpLifecycle
import com.talnemex.smartphone.R

/**
 * A page of the page container whose plain view is made from the inflated layout.
 */
abstract class PageMvpFragment<TPresenter : IMvpPresenter<*>, TView> : BaseTvFragment(), IPageFragment {
    /**
     * Built on first use rather than at construction, so presenter and onViewCreated share one
     * delegate.
     */
    protected val delegate: MvpLifecycle<TPresenter, TView> by lazy {
        MvpLifecycle.withFragmentLifecycle<TPresenter, TView>(this) { createMvpPresenter() }
    }
    private var toolbar: Toolbar? = null
    private var title: String? = null

    val presenter: TPresenter?
        get() = delegate.presenter

    override fun getToolbar(): Toolbar? = toolbar
    override fun getTitle(): String? = title
    override fun isBackButtonVisible(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the layout has no toolbar.
        toolbar = view.findViewById(R.id.toolbar)
        delegate.onViewCreated(createMvpView(view))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        delegate.onViewDestroyed()
    }

    override fun onResume() {
        super.onResume()
        castActivity(PageContainerActivity::class.java)?.onPageResumed(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding and showing the page are passed to the delegate.
        delegate.onHiddenChanged(hidden)
    }

    /**
     * Only stores the title, which getTitle returns.
     */
    protected fun setTitle(title: String?) {
        this.title = title
    }

    @LayoutRes
    protected abstract fun getLayoutRes(): Int
    protected abstract fun createMvpView(view: View): TView
    protected abstract fun createMvpPresenter(): TPresenter
}
