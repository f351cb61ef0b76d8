/*
 * A payment form address and whether it opens in an external browser.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class ExternalPaymentFormDto(
    val url: String,
    @SerializedName("external_browser")
    val externalBrowser: Boolean
)
