package com.talnemex.v3.items

/**
 * Whether the chosen content may be watched now, and if not, what must happen first.
 */
data class WatchAvailabilityState(val status: WatchAvailabilityStatus) {
    companion object {
        fun loading() = WatchAvailabilityState(WatchAvailabilityStatus.LOADING)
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
