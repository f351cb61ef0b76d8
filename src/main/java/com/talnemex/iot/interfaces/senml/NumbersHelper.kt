package com.talnemex.iot.interfaces.senml

/**
 * Arithmetic on optional SenML numbers: a missing operand counts as 0 (a missing left operand of
 * minus gives null). Whole numbers stay Long, others become Double.
 */
object NumbersHelper {
    operator fun Number?.plus(other: Number?): Number? = when {
        this == null -> other
        other == null -> this
        isWhole(this) && isWhole(other) -> toLong() + other.toLong()
        else -> toDouble() + other.toDouble()
    }

    operator fun Number?.minus(other: Number?): Number? = when {
        this == null -> null
        other == null -> this
        isWhole(this) && isWhole(other) -> toLong() - other.toLong()
        else -> toDouble() - other.toDouble()
    }

    private fun isWhole(number: Number) = number is Long || number is Int || number is Short || number is Byte
}
