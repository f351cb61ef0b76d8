/*
 * Plans plus the selected plan id; every instance reports the same constant id.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.difflist.WithId
import com.talnemex.v3.items.PaymentPlan

data class PlansListItem<T : PaymentPlan>(val plans: List<T>, val selectedId: String?) : WithId {
    override val id: String = "PlansListItem"
}
