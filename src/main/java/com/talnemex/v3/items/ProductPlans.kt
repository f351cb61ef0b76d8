package com.talnemex.v3.items

import com.talnemex.v3.dto.subscriptions.PlanDto
import java.io.Serializable

data class ProductPlans(val plans: List<PlanItem>) : Serializable {
    /**
     * With more than one plan the user has to choose.
     */
    val hasMorePlans: Boolean
        get() = plans.size > 1

    companion object {
        fun fromDto(plans: List<PlanDto>) = ProductPlans(plans.map { PlanItem.fromDto(it) })
    }
}
