/*
 * Shows a page's collections in a simple list: the title comes from the fragment arguments, the
 * view wraps the list, loading and offline widgets with a router, and the presenter is fed
 * collection chunks for the page id.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import com.talnemex.data.PageData
import com.talnemex.smartphone.R
import com.talnemex.utils.PageUtil
import com.talnemex.v3.interactors.collections.GetPageCollectionsWithItems
import com.talnemex.v3.items.params.CollectionsParams
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.ItemsListPresenter
import com.talnemex.v3.view.ItemsListView

class CollectionsPageFragment : PageMvpFragment<ItemsListPresenter, ItemsListView>() {
    override fun getLayoutRes() = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(PageUtil.extractPageTitle(arguments))
    }

    override fun createMvpView(view: View): ItemsListView = with(view) {
        ItemsListView(
                recyclerView = findViewById(R.id.grid)!!,
                loadingIndicator = findViewById(R.id.loadingIndicator)!!,
                offlineLabel = findViewById(R.id.offlineLabel)!!,
                router = RouterImpl(activity!!)
        )
    }

    override fun createMvpPresenter(): ItemsListPresenter {
        // The page id comes from the PageData parcelable under "item" when it is present and has
        // an id; otherwise the "id" string argument is required, and a missing one throws.
        val pageId = arguments!!.getParcelable<PageData>("item")?.id ?: arguments!!.getString("id")!!
        return ItemsListPresenter().apply {
            setItemsChunkInteractor(GetPageCollectionsWithItems(), CollectionsParams(pageId))
        }
    }
}
