/*
 * Holds one measurement of a SenMLPack: a value of any type plus optional sum, time, unit and
 * update time. It writes itself back into a DTO relative to its parent's bases.
 */
package com.talnemex.iot.interfaces.senml

import com.talnemex.iot.interfaces.senml.NumbersHelper.minus

open class SenMLRecord<T>(
    private val parent: SenMLPack,
    val name: String? = null,
    val value: T? = null
) {
    var sum: Number? = null
    var time: Number? = null
    var unit: String? = null
    var updateTime: Number? = null

    fun fillDto(dto: SenMLDto) : SenMLDto {
        dto.name = name
        // Long and Double take a zero base of their own type when the parent has none. A null
        // value or a value of any other type leaves the DTO's value fields untouched.
        when (value) {
            is Long -> dto.value = value.minus(parent.baseValue ?: 0)
            is Double -> dto.value = value.minus(parent.baseValue ?: 0.0)
            is String -> dto.stringValue = value
            is Boolean -> dto.booleanValue = value
            is ByteArray -> dto.dataValue = value.toString(Charsets.UTF_8)
            else -> {}
        }
        dto.unit = unit
        dto.valueSum = sum.minus(parent.baseSum)
        dto.updateTime = updateTime.minus(parent.baseTime)
        dto.time = time.minus(parent.baseTime)
        return dto
    }
}
