/*
 * Describes a channel's DRM type and license server and carries them through Parcels. Both
 * writeToParcel and the Parcel constructor use the order type, then license_server.
 */
package com.talnemex.data

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class DrmData(
        val type: String?,
        val license_server: String?
): Parcelable {
    companion object {
        /**
         * hasDrm reports false when type is null, blank or equal to this value, and true for any
         * other type.
         */
        val NO_DRM = "spbtvcas"

        @JvmField
        val CREATOR: Parcelable.Creator<DrmData> = object : Parcelable.Creator<DrmData> {
            override fun createFromParcel(source: Parcel): DrmData = DrmData(source)
            override fun newArray(size: Int): Array<DrmData?> = arrayOfNulls(size)
        }
    }

    @Suppress("LeakingThis")
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(type)
        writeString(license_server)
    }

    /**
     * True if this channel is protected by DRM
     */
    fun hasDrm(): Boolean = !(type.isNullOrBlank() || type == NO_DRM)
}
