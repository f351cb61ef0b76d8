package com.talnemex.v3.items

import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.dto.subscriptions.PhaseDto
import java.io.Serializable

/**
 * The price of one plan phase: one for every method, or its own for each method listed in
 * pricesByMethod. The listed methods are the ones the phase can be paid with.
 */
data class PhaseItem(val price: MoneyDto, val pricesByMethod: Map<String, MoneyDto>) : Serializable {
    val supportedPaymentMethods: List<String>
        get() = pricesByMethod.keys.toList()

    val hasDifferentPrices: Boolean
        get() = pricesByMethod.values.map { it.value }.distinct().size > 1

    fun getFormattedPriceByMethod(method: String): String = priceByMethod(method).formatted

    fun isFreeForMethod(method: String): Boolean = priceByMethod(method).value == 0L

    private fun priceByMethod(method: String) = pricesByMethod[method] ?: price

    companion object {
        fun fromDto(dto: PhaseDto) = PhaseItem(
            dto.billing.price,
            dto.billing.prices.orEmpty().associate { it.paymentMethodType to it.money }
        )
    }
}
