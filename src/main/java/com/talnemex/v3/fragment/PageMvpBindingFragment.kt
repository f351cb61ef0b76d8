/*
 * Adds page behaviour to the binding fragment. It keeps the title, toolbar and back-button flag
 * that the hosting page container reads, hides the root view while the fragment is hidden, and
 * notifies the container on each resume.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v7.widget.Toolbar
import android.view.View
import com.talnemex.activity.PageContainerActivity
import com.talnemex.fragment.IPageFragment
import com.talnemex.mvp.IMvpPresenter
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible

abstract class PageMvpBindingFragment<TPresenter : IMvpPresenter<*>, TView> : MvpBindingFragment<TPresenter, TView>(), IPageFragment {
    private var pageContainer: PageContainerActivity? = null
    private var toolbar: Toolbar? = null
    private var title: String? = null
    private var backButtonVisible: Boolean = false

    override fun getToolbar(): Toolbar? = toolbar
    override fun getTitle(): String? = title
    override fun isBackButtonVisible(): Boolean = backButtonVisible

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Looked up only once the activity exists; the resume notification below is skipped while
        // this is null.
        pageContainer = castActivity(PageContainerActivity::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view?.findViewById(R.id.toolbar)
        // Applies the current hidden state, since onHiddenChanged fires only on changes and not
        // for the initial state.
        this.view?.setVisible(!isHidden)
    }

    override fun onResume() {
        super.onResume()
        pageContainer?.onPageResumed(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        view?.setVisible(!hidden)
    }

    protected fun setTitle(@StringRes resId: Int) = setTitle(getString(resId))

    /**
     * Only stores the value, so it must be set before the container reads getTitle on resume.
     */
    protected fun setTitle(title: String?) {
        this.title = title
    }

    protected fun setBackButtonVisible(visible: Boolean) {
        backButtonVisible = visible
    }
}
