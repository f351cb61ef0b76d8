package com.talnemex.v3.entities.payments

import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.payments.PaymentMethodItem
import rx.Single

object PaymentMethodsManager {
    /**
     * The methods the plan can be paid with, as its primary phase lists them.
     */
    fun getMethods(plan: PlanItem): Single<List<PaymentMethodItem>> = Single.fromCallable { PaymentMethodItem.fromData(plan) }
}
