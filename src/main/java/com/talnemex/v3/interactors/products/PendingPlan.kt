package com.talnemex.v3.interactors.products

import com.talnemex.v3.items.PlanItem

/**
 * A plan whose payment is in progress, seen since timestamp.
 */
data class PendingPlan(val plan: PlanItem, val timestamp: Long)
