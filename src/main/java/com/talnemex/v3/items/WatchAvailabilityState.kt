package com.talnemex.v3.items

/**
 * Whether the chosen content may be watched now, and if not, what must happen first; when a
 * subscription is needed, the products that give the content, the user's subscriptions and the
 * ids of the products whose payment is in progress; the message a screen shows for it.
 */
data class WatchAvailabilityState(
    val statuses: List<WatchAvailabilityStatus>,
    val purchasableSubscriptions: List<ProductItem> = emptyList(),
    val availableSubscriptions: List<SubscriptionItem> = emptyList(),
    val pendingProducts: List<String> = emptyList(),
    val message: String = ""
) {
    val status get() = statuses.first()

    companion object {
        fun loading() = create(WatchAvailabilityStatus.LOADING)

        fun create(status: WatchAvailabilityStatus) = WatchAvailabilityState(listOf(status))
    }
}

enum class WatchAvailabilityStatus {
    LOADING,
    READY_TO_WATCH,
    READY_BUT_PIN_REQUIRED,
    AUTH_REQUIRED,
    EULA_ACCEPTANCE_REQUIRED,
    ADULT_CHECK_REQUIRED,
    SUBSCRIPTION_REQUIRED,
    SUBSCRIPTION_REQUIRED_WITH_TRIAL,
    UNPAID_SUBSCRIPTION,
    BLOCKED_BY_AGE_RESTRICTION,
    RESTRICTED_FOR_PLATFORM
}
