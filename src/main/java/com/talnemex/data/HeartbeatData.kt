/*
 * Holds a heartbeat URL and an interval in seconds, parcelled as a string and then an int.
 * getInterval converts the interval to the requested unit and clamps negatives to 0. For example,
 * 30 asked in MILLISECONDS gives 30000, and -5 gives 0 in any unit.
 */
package com.talnemex.data

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

/**
 * @property url Heartbeat url
 * @property interval Heartbeat interval in seconds
 */
data class HeartbeatData(val url: String?, val interval: Int) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeartbeatData> = object : Parcelable.Creator<HeartbeatData> {
            override fun createFromParcel(source: Parcel): HeartbeatData = HeartbeatData(source)
            override fun newArray(size: Int): Array<HeartbeatData?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads url and then interval, the order writeToParcel writes them. Changing one side alone
     * would misread every later field.
     */
    @Suppress("LeakingThis")
    constructor(source: Parcel) : this(
            source.readString(),
            source.readInt()
    )

    /**
     * Returns the interval converted to [units], or 0 if it is negative
     */
    fun getInterval(units: TimeUnit): Long = if (interval < 0) 0 else
        units.convert(interval.toLong(), TimeUnit.SECONDS)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeInt(interval)
    }
}
