/*
 * Converts a backend billing period, a count and a unit name, into a length in any TimeUnit.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.PeriodDto
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * A length of time in calendar units (a month counts 30 days, a year 365).
 */
class PeriodItem(val value: Int, val unit: String) : Serializable {

    /**
     * "days" and any unknown unit count as days. For example, 2 "weeks" in HOURS is 14 days, which
     * is 336. TimeUnit.convert truncates toward a coarser unit, so 90 "minutes" in HOURS gives 1.
     */
    fun toTimeInterval(timeUnit: TimeUnit): Long = when (unit) {
        "minutes" -> timeUnit.convert(value.toLong(), TimeUnit.MINUTES)
        "hours" -> timeUnit.convert(value.toLong(), TimeUnit.HOURS)
        "weeks" -> timeUnit.convert(value * 7L, TimeUnit.DAYS)
        "months" -> timeUnit.convert(value * 30L, TimeUnit.DAYS)
        "years" -> timeUnit.convert(value * 365L, TimeUnit.DAYS)
        else -> timeUnit.convert(value.toLong(), TimeUnit.DAYS)
    }

    companion object {
        @JvmStatic
        fun fromData(period: PeriodDto) = PeriodItem(period.value, period.unit)
    }
}
