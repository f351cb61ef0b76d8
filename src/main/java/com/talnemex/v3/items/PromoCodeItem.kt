/*
 * Wraps a promo code string in a serializable value with value equality.
 */
package com.talnemex.v3.items

import java.io.Serializable

data class PromoCodeItem(val code: String) : Serializable
