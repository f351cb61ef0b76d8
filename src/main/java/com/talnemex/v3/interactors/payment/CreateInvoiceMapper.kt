/*
 * Unwraps the invoice from a single-item API response, for use as a map step.
 */
package com.talnemex.v3.interactors.payment

import com.talnemex.api.util.OneItemResponse
import com.talnemex.data.subscriptions.InvoiceData
import rx.functions.Func1

internal object CreateInvoiceMapper : Func1<OneItemResponse<InvoiceData>, InvoiceData> {
    override fun call(response: OneItemResponse<InvoiceData>): InvoiceData = response.data
}
