/*
 * Holds compile-time model identifier strings that can be compared against the model that every
 * IotDevice must be given.
 */
package com.talnemex.iot.interfaces.device

object IotModels {
    const val KAIPULE_TEMPERATURE_HUMIDITY = "environment.kaipule.temp_hum"
    const val KAIPULE_ALARM_SENSOR = "kaipule.alarm_sensor"
    const val LIGHT_SENSOR_JAALEE = "jaalee.illumination_temp_hum"
    const val ESP32_HUB = "hub.esp32"
    const val ZIGBEE_HUB = "hub.nordic.zigbee_bridge"
    const val NORDIC_ENVIRONMENT_SENSOR = "environment.nrf52.temp_hum"
    const val NORDIC_ELECTRICITY_METER = "nrf52.electricity_meter"
    const val DANFOSS_ECO_THERMOSTAT = "thermostat.danfoss_eco"
}
