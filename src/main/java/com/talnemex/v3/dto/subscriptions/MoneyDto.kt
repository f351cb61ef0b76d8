package com.talnemex.v3.dto.subscriptions

import java.io.Serializable

/**
 * An amount in the currency's minor units, and as the user reads it.
 */
class MoneyDto(val value: Long, val currency: String?, val formatted: String) : Serializable
