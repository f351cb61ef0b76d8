/*
 * Shows a page of blocks: the PageItem in the arguments gives the title and goes to the presenter,
 * and the view binds the simple-list layout.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PageItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.BlocksPagePresenter
import com.talnemex.v3.view.BlocksPageView

/**
 * A page made of blocks, the PageItem under "item".
 */
class BlocksPageFragment : PageMvpFragment<BlocksPagePresenter, BlocksPageView>() {
    /**
     * Read from the arguments on each access, so it throws unless they hold a PageItem under ITEM.
     */
    private val page get() = arguments!!.getSerializable(RouterImpl.ITEM) as PageItem

    override fun getLayoutRes() = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(page.info.name)
    }

    /**
     * The layout must hold each of these ids, and the fragment must be attached to an activity, or
     * the !! throws.
     */
    override fun createMvpView(view: View) = BlocksPageView(
        list = view.findViewById(R.id.grid)!!,
        loadingIndicator = view.findViewById(R.id.loadingIndicator)!!,
        offlineLabel = view.findViewById(R.id.offlineLabel)!!,
        router = RouterImpl(activity!!)
    )

    override fun createMvpPresenter() = BlocksPagePresenter(page)
}
