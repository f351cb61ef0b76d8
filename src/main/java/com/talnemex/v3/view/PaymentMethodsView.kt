/*
 * Fills a vertical list with a plan's payment methods through a diff adapter, titles the toolbar
 * with the plan's name and hides the loading indicator once they arrive. A tap on a row goes to
 * the presenter's selectMethod. The payment flow view is built here from the same activity and
 * router and exposed through the contract.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import com.talnemex.difflist.DiffAdapter
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.utils.setVisible
import com.talnemex.v3.contract.PaymentMethods
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.PaymentMethodViewHolder

/**
 * The plan's name and its payment methods, one under another; a tapped method is the choice.
 */
class PaymentMethodsView(
        activity: Activity,
        list: RecyclerView,
        private val loadingIndicator: View,
        private val toolbar: Toolbar,
        router: Router) : MvpView<PaymentMethods.Presenter>(), PaymentMethods.View {

    override val paymentFlowView = PaymentFlowView(activity, router)

    private val adapter = DiffAdapter.create {
        register<PaymentMethodItem>(R.layout.item_product_details_plan) {
            // The presenter is read at tap time, so a tap while no presenter is attached is
            // dropped.
            PaymentMethodViewHolder(it) { method -> presenter?.selectMethod(method) }
        }
    }

    init {
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
    }

    override fun showMethods(plan: PlanItem, methods: List<PaymentMethodItem>) {
        toolbar.title = plan.name
        // The indicator hides before the rows are shown, also when the list of methods is empty.
        loadingIndicator.setVisible(false)
        adapter.showItems(methods)
    }
}
