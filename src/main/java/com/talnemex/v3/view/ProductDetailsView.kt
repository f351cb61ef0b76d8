/*
 * Shows a product's details screen as one list. It merges two inputs: the presenter's screen
 * state, held in lastScreenState, and the content sections from the inner AvailableContentView,
 * held in lastContentSections. Each input stores its latest value and then calls updateList. That
 * rebuilds the toolbar title, the loading indicator and the adapter items from both stored values,
 * so their updates can arrive in either order. Plan and subscription clicks go back to the
 * presenter to start a payment or an unsubscribe.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View

import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.utils.disableDefaultChangeAnimation
import com.talnemex.utils.setVisible
import com.talnemex.v3.contract.ItemsList
import com.talnemex.v3.contract.ProductDetails
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.ProductDetailsContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.PlanViewHolder
import com.talnemex.v3.viewholders.ProductDetailsHeaderViewHolder
import com.talnemex.v3.viewholders.SubscriptionViewHolder

import java.util.ArrayList

class ProductDetailsView(
        private val activity: Activity,
        private val list: RecyclerView,
        private val loadingIndicator: View,
        private val toolbar: Toolbar,
        router: Router) : MvpView<ProductDetails.Presenter>(), ProductDetails.View {

    /**
     * These child views are exposed through the contract so the presenter side can drive the
     * payment, unsubscribe and content-list flows separately.
     */
    override val unsubscribeFlowView = UnsubscribeFlowView(activity)
    override val paymentFlowView = PaymentFlowView(activity)
    override val availableContentView = AvailableContentView()

    /**
     * It starts as LOADING so that any section update arriving before the first showState still
     * shows the indicator and an empty list.
     */
    private var lastScreenState: ScreenState<ProductDetailsContent> = ScreenState(ScreenStatus.LOADING)
    private var lastContentSections: List<Any> = emptyList()

    /**
     * Click callbacks use presenter?. so that a click made while no presenter is attached is
     * dropped.
     */
    private val adapter = DiffAdapterUtils.createVerticalGridAdapter(router) {
        register<PlanItem>(R.layout.item_product_details_plan) {
            PlanViewHolder(it) { item -> presenter?.startPaymentFlow(item) }
        }
        register<SubscriptionItem>(R.layout.item_product_details_subscription) {
            SubscriptionViewHolder(it) { item -> presenter?.unsubscribe(item) }
        }
        register<ProductItem>(R.layout.item_product_details_header) { ProductDetailsHeaderViewHolder(it) }
    }

    init {
        list.apply {
            isNestedScrollingEnabled = true
            disableDefaultChangeAnimation()
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun showState(state: ScreenState<ProductDetailsContent>) {
        lastScreenState = state
        updateList()
    }

    /**
     * A status other than CONTENT, or null content, clears the list even if sections are stored.
     * The adapter is attached on the first call only, not on every rebuild.
     */
    private fun updateList() {
        toolbar.title = lastScreenState.content?.product?.name
        loadingIndicator.setVisible(lastScreenState.status == ScreenStatus.LOADING)
        lastScreenState.content.takeIf { lastScreenState.status == ScreenStatus.CONTENT }?.let { content ->
            adapter.showItems(buildContentList(content))
        } ?: adapter.showItems(emptyList<Any>())
        if (list.adapter != adapter) {
            list.adapter = adapter
        }
    }

    /**
     * The order is: product, then the subscription if there is one, otherwise the plans. For
     * example, 2 plans give a choose-tariff header and 2 plan rows, while 1 plan gets no header.
     * Non-empty sections come last, after their own header.
     */
    private fun buildContentList(content: ProductDetailsContent): ArrayList<Any> {
        val resultList = ArrayList<Any>()
        resultList.add(content.product)
        content.subscription?.let {
            resultList.add(it)
        } ?: run {
            if (content.plans.size > 1) {
                resultList.add(HeaderItem(activity.getString(R.string.choose_tariff)))
            }
            resultList.addAll(content.plans)
        }
        lastContentSections.takeIf { it.isNotEmpty() }?.let {
            resultList.add(HeaderItem(activity.getString(R.string.package_contains)))
            resultList.addAll(it)
        }
        return resultList
    }

    /**
     * It is an inner class so that it can write the outer lastContentSections and rebuild the
     * shared list.
     */
    inner class AvailableContentView : MvpView<ItemsList.Presenter>(), ItemsList.View {
        override fun showState(state: ItemsList.State) {
            lastContentSections = state.items
            updateList()
        }
    }

}
