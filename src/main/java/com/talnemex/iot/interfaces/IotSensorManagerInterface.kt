/*
 * Declares the sensor side of the IoT layer: a one-shot list of sensors per channel, a live value
 * stream per sensor, combined sensor states per channel, and chart points capped by a count.
 */
package com.talnemex.iot.interfaces

import com.talnemex.iot.interfaces.items.ChartPointItem
import com.talnemex.iot.interfaces.items.SensorItem
import com.talnemex.iot.interfaces.items.SensorStateItem

import rx.Observable
import rx.Single

interface IotSensorManagerInterface {
    fun sensors(channelId: String): Single<List<SensorItem>>

    fun observeSensorValue(sensorItem: SensorItem): Observable<Double>

    fun sensorsWithValues(channelId: String): Observable<List<SensorStateItem>>

    /**
     * Callers that omit limit get at most 20 points by default.
     */
    fun observeChartData(
        thingKey: String,
        channelId: String,
        sensorId: String,
        limit: Int = 20
    ): Observable<List<ChartPointItem>>

    companion object {
        // Stays null until something assigns it, so readers must handle null.
        var instance: IotSensorManagerInterface? = null
    }
}
