package com.talnemex.iot.interfaces.items

/**
 * One reading of a sensor chart: when (ms) and what.
 */
data class ChartPointItem(
    val time: Long,
    val value: Double
)
