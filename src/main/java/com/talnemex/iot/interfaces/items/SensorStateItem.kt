/*
 * Holds a sensor's current value, which may be null, and optional chart points.
 */
package com.talnemex.iot.interfaces.items

import com.talnemex.difflist.WithId

data class SensorStateItem(
    val sensorItem: SensorItem,
    val value: Double?,
    val chartData: List<ChartPointItem>?,
    override val id: String = sensorItem.id
) : WithId
