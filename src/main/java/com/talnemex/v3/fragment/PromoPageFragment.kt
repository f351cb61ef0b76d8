/*
 * Shows a promo page in the simple list layout, titled from the fragment arguments. Its view wraps
 * the list, loading and offline widgets with a router, and its presenter is created for the page
 * id.
 */
package com.talnemex.v3.fragment

import android.os.Bundle
import android.view.View
import com.talnemex.data.PageData
import com.talnemex.smartphone.R
import com.talnemex.utils.PageUtil
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PromoPagePresenter
import com.talnemex.v3.view.PromoPageView

class PromoPageFragment : PageMvpFragment<PromoPagePresenter, PromoPageView>() {
    override fun getLayoutRes() = R.layout.fragment_simple_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(PageUtil.extractPageTitle(arguments))
    }

    override fun createMvpView(view: View): PromoPageView = with(view) {
        PromoPageView(
                list = findViewById(R.id.grid)!!,
                loadingIndicator = findViewById(R.id.loadingIndicator)!!,
                offlineLabel = findViewById(R.id.offlineLabel)!!,
                router = RouterImpl(activity!!)
        )
    }

    override fun createMvpPresenter(): PromoPagePresenter {
        // Prefers the id of the "item" PageData and falls back to the required "id" string,
        // throwing when the arguments or that string are missing.
        val pageId: String = arguments!!.getParcelable<PageData>("item")?.id ?: arguments!!.getString("id")!!
        return PromoPagePresenter(pageId)
    }
}
