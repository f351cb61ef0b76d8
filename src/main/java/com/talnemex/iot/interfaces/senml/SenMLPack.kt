/*
 * Builds a SenML pack from a list of SenMLDto entries and turns it back into such a list. fromDto
 * reads the base fields from the first entry only. It then passes every entry, the first included,
 * through addRecord, which stores each record with its value, times and sum offset by the pack's
 * bases. toDto walks the records in order and lets each one fill a DTO, and only the first DTO
 * gets the base fields. SenMLRecord.fillDto takes the bases off again.
 */
package com.talnemex.iot.interfaces.senml

import com.talnemex.iot.interfaces.senml.NumbersHelper.plus

class SenMLPack(
    val name: String?,
    val baseValue: Number? = null,
    val baseTime: Number? = null,
    val baseUnit: String? = null,
    val baseSum: Number? = null,
    val version: Number? = null
) {
    /**
     * Kept in insertion order, which toDto relies on to put the base fields on whichever record
     * was added first.
     */
    val records = mutableListOf<SenMLRecord<*>>()

    fun addRecord(senmlDto: SenMLDto) {
        // Only one value kind is kept per record, chosen in this order: boolean, string, numeric,
        // then data. A DTO carrying none of them still yields a record, with no value.
        val record = when {
            senmlDto.booleanValue != null -> SenMLRecord(this, senmlDto.name, senmlDto.booleanValue)
            senmlDto.stringValue != null -> SenMLRecord(this, senmlDto.name, senmlDto.stringValue)
            senmlDto.value != null -> SenMLRecord(
                this,
                senmlDto.name,
                senmlDto.value.plus(baseValue)
            )
            senmlDto.dataValue != null -> SenMLRecord(
                this,
                senmlDto.name,
                senmlDto.dataValue?.toByteArray()
            )
            else -> SenMLRecord<Any>(this, senmlDto.name)
        }
        record.time = senmlDto.time.plus(baseTime)
        record.updateTime = senmlDto.updateTime.plus(baseTime)
        record.sum = senmlDto.valueSum.plus(baseSum)
        record.unit = senmlDto.unit
        records += record
    }

    fun toDto() : List<SenMLDto> {
        // For three records, index 0 fills a DTO that already holds name, base time, unit, base
        // value, sum and version. Indexes 1 and 2 fill fresh empty DTOs.
        return records.mapIndexed { i, record ->
            record.fillDto(
                if (i == 0) {
                    SenMLDto(name, baseTime, baseUnit, baseValue, baseSum, version)
                } else {
                    SenMLDto()
                }
            )
        }
    }

    companion object {
        /**
         * An empty list gives null, because no pack is created and the forEach over the list then
         * has nothing to do.
         */
        fun fromDto(listDto: List<SenMLDto>) : SenMLPack? {
            var senMLPack : SenMLPack? = null
            with(listDto.firstOrNull()) {
                if (this != null) {
                    val baseName = baseName
                    val baseValue = baseValue
                    // A missing or zero base time falls back to the current time
                    val baseTime = baseTime?.takeIf { it.toDouble() != 0.0 } ?: System.currentTimeMillis()
                    val baseUnit = baseUnit
                    val baseSum = baseSum
                    val version = version
                    senMLPack = SenMLPack(
                        baseName,
                        baseValue,
                        baseTime,
                        baseUnit,
                        baseSum,
                        version
                    )
                }
            }
            listDto.forEach {
                senMLPack?.addRecord(it)
            }
            return senMLPack
        }
    }
}
