/*
 * Shows payment plans in a pager with the selected one marked, and reports page changes as plan
 * selections. bind wraps each plan in a SelectableItem for the adapter and posts a scroll to the
 * selected index. It fills the info line from a selected rent plan. The pager is internal so that
 * PlanCardCreator, through PlanAdapterFactory, can scroll it on card clicks.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.disableDefaultChangeAnimation
import com.talnemex.utils.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PaymentPlan.RentPlan
import com.talnemex.v3.items.SelectableItem
import com.talnemex.widgets.RecyclerViewPagerFixed

class PlansListViewHolder<T : PaymentPlan>(
    itemView: View,
    private val onPlanSelected: (T) -> Unit
) : TypedViewHolder<PlansListItem<T>>(itemView) {

    internal val pager: RecyclerViewPagerFixed = itemView.findViewById(R.id.pager)
    private val selectedPlanPriceInfo: TextView = itemView.findViewById(R.id.selectedPlanPriceInfo)
    private val adapter: DiffAdapter = DiffAdapter.create(PlanAdapterFactory(this))

    init {
        pager.disableDefaultChangeAnimation()
        pager.isNestedScrollingEnabled = false
        pager.setHasFixedSize(true)
        pager.adapter = adapter
        // The new page index picks the plan at that position in the bound item; an out-of-range
        // index or no bound item gives null, so no callback.
        pager.addOnPageChangedListener { _, newPosition ->
            handlePlanSelection(item?.plans?.getOrNull(newPosition))
        }
    }

    private fun handlePlanSelection(plan: T?) {
        // Filters out the plan already selected, so landing on it, as after the scroll posted in
        // bind, does not report it again.
        plan?.takeIf { it.id != item?.selectedId }
            ?.let(onPlanSelected)
    }

    override fun bind(item: PlansListItem<T>) {
        val plans = item.plans
        adapter.showItems(plans.map { SelectableItem(it, it.id == item.selectedId) })
        // The scroll is posted to run later on the view's queue; when selectedId matches no plan,
        // index -1 is dropped and nothing is posted.
        plans
            .indexOfFirst { it.id == item.selectedId }
            .takeIf { it >= 0 }
            ?.let { pager.post(ScrollToPlanRunnable(it, this)) }
        (plans.firstOrNull { it.id == item.selectedId } as? RentPlan)
            ?.let { plan ->
                when (plan.type) {
                    // TVOD builds a message from the start-watch and availability durations; EST
                    // yields an empty string, and a non-rent or missing selection yields null,
                    // each passed to setTextOrHide.
                    RentPlan.Type.TVOD -> resources.getString(
                        R.string.rent_plan_duration_info_message,
                        plan.price.startWatchIn.formattedAlwaysKeepNumber,
                        plan.price.whenStartedWillBeAvailableFor.formattedAlwaysKeepNumber
                    )
                    RentPlan.Type.EST -> ""
                }
            }
            .let { selectedPlanPriceInfo.setTextOrHide(it) }
    }
}
