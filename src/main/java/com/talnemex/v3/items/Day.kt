package com.talnemex.v3.items

import java.io.Serializable
import java.util.Calendar
import java.util.Date

/**
 * A calendar day of the device's time zone: from its midnight to the last millisecond before the
 * next.
 */
data class Day(val startAt: Date, val endAt: Date) : Serializable {
    companion object {
        fun fromTime(time: Date): Day {
            val calendar = Calendar.getInstance().apply {
                this.time = time
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            val start = calendar.time
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            return Day(start, Date(calendar.timeInMillis - 1))
        }
    }
}
