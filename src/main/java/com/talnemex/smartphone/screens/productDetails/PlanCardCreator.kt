/*
 * Builds plan card holders whose click scrolls the owner's pager to the clicked plan, matched by
 * id in the bound item's plans; no bound item or no match does nothing.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import com.talnemex.v3.items.PaymentPlan

internal class PlanCardCreator(private val owner: PlanAdapterFactory) :
    (Unit, View) -> PlanCardViewHolder<*> {

    override fun invoke(receiver: Unit, itemView: View): PlanCardViewHolder<*> {
        return PlanCardViewHolder<PaymentPlan>(itemView) { plan ->
            owner.holder.item
                ?.plans
                ?.indexOfFirst { it.id == plan.id }
                ?.takeIf { it >= 0 }
                ?.let { owner.holder.pager.smoothScrollToPosition(it) }
        }
    }
}
