/*
 * Binds a plan's name and the formatted price of its primary phase; a click hands the plan to the
 * given handler.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.utils.setTextOrHide
import com.talnemex.v3.items.PlanItem

/**
 * A plan to choose: its name and the price its regular phase bills.
 */
class PlanViewHolder(itemView: View, onPlanClick: (PlanItem) -> Unit) : TypedViewHolder<PlanItem>(itemView, onPlanClick) {
    private val name: TextView = itemView.findViewById(R.id.name)!!
    private val price: TextView = itemView.findViewById(R.id.price)!!

    override fun bind(item: PlanItem) {
        name.text = item.name
        // With no primary phase or no price, the text passed here is null.
        price.setTextOrHide(item.primaryPhase?.price?.formatted)
    }
}
