/*
 * Carries ad settings (an optional enabled flag, a URL template and a pre-roll count) between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order.
 */
package com.talnemex.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class AdsData(
        private val enabled: Boolean?,
        private val url_template: String?,
        private val pre_roll_count: Int
) : Parcelable {

    /**
     * The flag goes through readValue/writeValue rather than a boolean primitive, so null survives
     * the round trip. isEnabled then turns null into false.
     */
    constructor(source: Parcel) : this(
            source.readValue(Boolean::class.java.classLoader) as Boolean?,
            source.readString(),
            source.readInt()
    )

    val urlTemplate: String?
        get() = url_template

    val preRollCount: Int
        get() = pre_roll_count

    /**
     * Returns true if ads enabled
     */
    fun isEnabled(): Boolean {
        return enabled ?: false
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeValue(enabled)
        writeString(url_template)
        writeInt(pre_roll_count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdsData> = object : Parcelable.Creator<AdsData> {
            override fun createFromParcel(source: Parcel): AdsData = AdsData(source)
            override fun newArray(size: Int): Array<AdsData?> = arrayOfNulls(size)
        }
    }
}
