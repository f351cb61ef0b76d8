/*
 * Models an item's price as one of four sealed variants: one-time rental, subscription, promo and
 * trial. The companion factories build these variants from billing phase DTOs. Each variant keeps
 * a PriceInfos that maps a payment method to money, with a minimum price as fallback. format()
 * turns a variant into display strings from Android resources, unless the config asks to hide all
 * prices. Promo and Trial wrap a following Subscription: they embed its formatted text in their
 * own strings and expose its prices as nextPhasePrices.
 */
package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.lib.R
import com.talnemex.utils.ConfigManager
import com.talnemex.v3.dto.PeriodDto
import com.talnemex.v3.dto.subscriptions.MoneyDto
import com.talnemex.v3.dto.subscriptions.PhaseDto
import java.io.Serializable

sealed class Price : Serializable {

    /**
     * prices is null only for Trial; nextPhasePrices is non-null only for a Promo or Trial that
     * has a following subscription.
     */
    abstract val prices: PriceInfos?
    abstract val nextPhasePrices: PriceInfos?

    fun priceValue(paymentMethod: String? = null): Long = prices?.get(paymentMethod)?.value ?: 0

    // A trial has no own prices, so the following subscription decides
    fun hasDifferentPricesForPaymentMethods(): Boolean =
            if (this is Trial) andThan.prices.hasDifferentPrices()
            else prices?.hasDifferentPrices() ?: false

    /**
     * Merges payment method keys of the current and following phase without duplicates, e.g.
     * current {card, wallet} and next {card} give [card, wallet].
     */
    fun supportedPaymentMethods(): List<String> =
            ((prices?.byPaymentMethod?.keys ?: emptySet()) +
                    (nextPhasePrices?.byPaymentMethod?.keys ?: emptySet()))
                    .distinct()

    abstract val accessDuration: PeriodItem

    /**
     * Text is set only when minPrice is above 0, so a free promo gets null text; a Trial yields
     * value 0, null text and differ false.
     */
    fun simple() = SimplePrice(
            value = prices?.minPrice?.value ?: 0L,
            priceText = prices?.takeIf { it.minPrice.value > 0 }?.minPrice?.formatted,
            differ = prices?.hasDifferentPrices() ?: false
    )

    /**
     * When needHideAllPrices is set, every variant shows only the subscribe string and all flags
     * are ignored.
     */
    fun format(
            resources: Resources,
            paymentMethod: String? = null,
            withSecondaryText: Boolean = false,
            withCondition: Boolean = false,
            asMinPrice: Boolean = false
    ): FormattedPrice =
            if (ConfigManager.getInstance().config.needHideAllPrices) {
                FormattedPrice(resources.getString(R.string.subscribe))
            } else {
                formatInternal(resources, paymentMethod, withSecondaryText, withCondition, asMinPrice)
            }

    protected abstract fun formatInternal(
            resources: Resources,
            paymentMethod: String?,
            withSecondaryText: Boolean,
            withCondition: Boolean,
            asMinPrice: Boolean
    ): FormattedPrice

    data class OneTime(
            override val prices: PriceInfos,
            val whenStartedWillBeAvailableFor: PeriodItem,
            val startWatchIn: PeriodItem
    ) : Price() {
        /**
         * asMinPrice wraps the amount in the from-price string; withCondition is not read here.
         */
        override fun formatInternal(
                resources: Resources,
                paymentMethod: String?,
                withSecondaryText: Boolean,
                withCondition: Boolean,
                asMinPrice: Boolean
        ): FormattedPrice = prices[paymentMethod].let {
            FormattedPrice(
                    primaryText = if (asMinPrice) resources.getString(R.string.from_price, it.formatted) else it.formatted,
                    secondaryText = if (withSecondaryText) startWatchIn.formattedAlwaysKeepNumber else null
            )
        }

        override val accessDuration: PeriodItem = startWatchIn

        override val nextPhasePrices: PriceInfos? = null
    }

    data class Subscription(
            override val prices: PriceInfos,
            val billingPeriod: PeriodItem,
            override val accessDuration: PeriodItem
    ) : Price() {
        /**
         * asMinPrice takes precedence over withSecondaryText. With secondary text, the billing
         * period moves to secondaryText and primary is the bare amount. Otherwise one string joins
         * the amount and billing period.
         */
        override fun formatInternal(
                resources: Resources,
                paymentMethod: String?,
                withSecondaryText: Boolean,
                withCondition: Boolean,
                asMinPrice: Boolean
        ): FormattedPrice = prices[paymentMethod].let {
            FormattedPrice(
                    primaryText = when {
                        asMinPrice -> resources.getString(R.string.from_price, it.formatted)
                        withSecondaryText -> it.formatted
                        else -> resources.getString(R.string.price_for_period, it.formatted, billingPeriod.formatted)
                    },
                    secondaryText = if (withSecondaryText) billingPeriod.formattedAlwaysKeepNumber else null
            )
        }

        override val nextPhasePrices: PriceInfos? = null
    }

    data class Promo(
            override val prices: PriceInfos,
            val promoDuration: PeriodItem,
            val andThan: Subscription?
    ) : Price() {
        override fun formatInternal(
                resources: Resources,
                paymentMethod: String?,
                withSecondaryText: Boolean,
                withCondition: Boolean,
                asMinPrice: Boolean
        ): FormattedPrice =
                with(prices[paymentMethod]) {
                    FormattedPrice(
                            primaryText = when {
                                // Checked first, so a zero-priced promo always reads as free, even
                                // when asMinPrice is set.
                                value == 0L -> {
                                    when {
                                        withCondition -> resources.getString(R.string.free_but)
                                        else -> resources.getString(R.string.free)
                                    }
                                }
                                asMinPrice -> resources.getString(R.string.from_price, formatted)
                                withSecondaryText -> formatted
                                else -> resources.getString(R.string.price_for_period, formatted, promoDuration.formatted)
                            },
                            secondaryText = when {
                                // The following subscription is formatted with default flags, so
                                // its text is its amount-per-period string for the same payment
                                // method.
                                andThan != null -> andThan.format(resources, paymentMethod = paymentMethod).primaryText
                                withSecondaryText -> promoDuration.formattedAlwaysKeepNumber
                                else -> null
                            },
                            condition = when {
                                // Yields null unless withCondition is set, in which case the note
                                // embeds the following subscription's price.
                                andThan != null -> (if (withCondition) resources else null)?.let {
                                    resources.getString(
                                            R.string.promo_note_message_with_evergreen_price,
                                            andThan.format(resources, paymentMethod = paymentMethod).primaryText
                                    )
                                }
                                // Reached only without a following subscription, so the generic
                                // promo note is used.
                                withCondition -> resources.getString(R.string.promo_price_note_message)
                                else -> null
                            },
                            replacedPrice = andThan?.format(resources)?.primaryText
                    )
                }

        /**
         * Without a following subscription, access lasts only for the promo period.
         */
        override val accessDuration: PeriodItem = andThan?.accessDuration ?: promoDuration

        override val nextPhasePrices: PriceInfos? = andThan?.prices
    }

    data class Trial(
            val andThan: Subscription,
            val trialDuration: PeriodItem
    ) : Price() {
        // The trial phase itself is free
        override val prices: PriceInfos? = null

        /**
         * Primary is always a free string, with free_but when withCondition is set; asMinPrice is
         * ignored. Secondary text and the condition note come from the following subscription,
         * each only when its flag is set.
         */
        override fun formatInternal(
                resources: Resources,
                paymentMethod: String?,
                withSecondaryText: Boolean,
                withCondition: Boolean,
                asMinPrice: Boolean
        ): FormattedPrice = FormattedPrice(
                primaryText = resources.getString(if (withCondition) R.string.free_but else R.string.free),
                secondaryText = (if (withSecondaryText) andThan else null)?.format(resources, paymentMethod = paymentMethod)?.primaryText,
                condition = (if (withCondition) andThan else null)?.let { next ->
                    resources.getString(
                            R.string.free_but_note_message,
                            trialDuration.formatted,
                            next.format(resources, paymentMethod = paymentMethod).primaryText
                    )
                }
        )

        override val accessDuration: PeriodItem = andThan.accessDuration

        override val nextPhasePrices: PriceInfos? = andThan.prices
    }

    data class PriceInfos(val byPaymentMethod: Map<String, MoneyDto>, val minPrice: MoneyDto) : Serializable {
        /**
         * A null or unlisted payment method falls back to minPrice.
         */
        operator fun get(paymentMethod: String?): MoneyDto = byPaymentMethod[paymentMethod] ?: minPrice

        /**
         * Compares MoneyDto by equality, so an empty or single-entry map, or several methods with
         * equal money, give false.
         */
        fun hasDifferentPrices() = byPaymentMethod.values.distinct().size > 1
    }

    data class FormattedPrice(
            val primaryText: String,
            val secondaryText: String? = null,
            val condition: String? = null,
            val replacedPrice: String? = null
    )

    companion object {
        /**
         * accessDuration of the result is startWatchingIn; availableForDuration is kept as
         * whenStartedWillBeAvailableFor.
         */
        fun fromRentPlan(phase: PhaseDto, availableForDuration: PeriodDto, startWatchingIn: PeriodDto) =
                OneTime(pricesFrom(phase), availableForDuration.period(), startWatchingIn.period())

        /**
         * A promo takes precedence over a trial, and a promo is built even without a main phase
         * (andThan null). A trial needs a main phase, so a trial without one returns null, as does
         * a call with all phases null.
         */
        fun fromSubscriptionPlan(promo: PhaseDto? = null, trial: PhaseDto? = null, mainPhase: PhaseDto?): Price? {
            val main = mainPhase?.let(::subscriptionItem)
            return when {
                promo != null -> Promo(
                        prices = pricesFrom(promo),
                        promoDuration = promo.accessPeriod.period(),
                        andThan = main
                )
                trial != null && main != null -> Trial(
                        andThan = main,
                        trialDuration = trial.duration.period()
                )
                else -> main
            }
        }

        fun fromSubscriptionPhase(mainPhase: PhaseDto?) = mainPhase?.let(::subscriptionItem)

        /**
         * billingPeriod comes from the phase's accessPeriod and accessDuration from its duration.
         */
        private fun subscriptionItem(it: PhaseDto) = Subscription(
                pricesFrom(it),
                it.accessPeriod.period(),
                it.duration.period()
        )

        /**
         * A missing period becomes unlimited rather than null.
         */
        private fun PeriodDto?.period(): PeriodItem =
                this?.let { PeriodItem.fromDto(it) } ?: PeriodItem.unlimited()

        /**
         * A null price list gives an empty map, so lookups fall back to billing.price; if a
         * payment method type repeats, associate keeps the last entry.
         */
        private fun pricesFrom(phase: PhaseDto) = PriceInfos(
                byPaymentMethod = phase.billing.prices?.associate { it.paymentMethodType to it.money }
                        ?: emptyMap(),
                minPrice = phase.billing.price
        )
    }
}
