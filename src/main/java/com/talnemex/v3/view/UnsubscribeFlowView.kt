/*
 * Runs the unsubscribe dialog. confirmUnsubscribe asks in an alert titled with the product's name,
 * and only its positive button calls the presenter. The outcome is reported by showUnsubscribed or
 * showUnsubscribeError as a long toast.
 */
package com.talnemex.v3.view

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.widget.Toast
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.UnsubscribeFlow
import com.talnemex.v3.items.SubscriptionItem

class UnsubscribeFlowView(private val activity: Activity) : MvpView<UnsubscribeFlow.Presenter>(), UnsubscribeFlow.View {

    override fun confirmUnsubscribe(subscription: SubscriptionItem) {
        AlertDialog.Builder(activity)
                .setTitle(subscription.product.name)
                .setMessage(R.string.unsubscribe_confirmation)
                .setPositiveButton(R.string.unsubscribe) { _, _ -> presenter?.unsubscribe(subscription) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    override fun showUnsubscribed() = showMessage(R.string.unsubscribed)

    override fun showUnsubscribeError() = showMessage(R.string.unsubscribe_error)

    /**
     * text is a string resource id.
     */
    private fun showMessage(text: Int) = Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
}
