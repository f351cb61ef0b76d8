package com.talnemex.v3.activity

import com.talnemex.smartphone.R
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.navigation.RouterImpl
import com.talnemex.v3.presenter.PaymentMethodsPresenter
import com.talnemex.v3.view.PaymentMethodsView

/**
 * The payment methods page (Page.PAYMENT_METHODS): the plan "plan_id" of the product "id", paid
 * with the flow's "promo_code" if any. Like the product screen, it closes once it has opened
 * another.
 */
class PaymentMethodsActivity : MvpActivity<PaymentMethodsPresenter, PaymentMethodsView>() {

    override fun createMvpPresenter() = PaymentMethodsPresenter(
            intent.getStringExtra(RouterImpl.ID)!!,
            intent.getStringExtra(RouterImpl.PLAN_ID)!!,
            intent.getStringExtra(RouterImpl.PROMO_CODE)?.let(::PromoCodeItem)
    )

    override fun createMvpView(): PaymentMethodsView {
        setContentView(R.layout.activity_simple_list)
        return PaymentMethodsView(
                activity = this,
                list = findViewById(R.id.grid)!!,
                loadingIndicator = findViewById(R.id.loadingIndicator)!!,
                toolbar = findViewById(R.id.toolbar)!!,
                router = RouterImpl(this, true)
        )
    }
}
