/*
 * Holds a stream's address, protocol, codec, session, heartbeat, ads and DRM details, and makes
 * them Parcelable so they can travel in Bundles and Intents. The Parcel constructor reads fields
 * in the same order writeToParcel writes them, and CREATOR rebuilds instances through that
 * constructor. Computed properties give callers non-null or converted views of the raw fields.
 */
package com.talnemex.data

import android.os.Parcel
import android.os.Parcelable

data class StreamData(
        val url: String?,
        val protocol: String?,
        val video_codec: String?,
        val session_id: String?,
        val heartbeat: HeartbeatData?,
        val latest_video_offset: Int,
        val ads: AdsData?,
        val drm: DrmData?
) : Parcelable {
    /**
     * Reads must stay in the exact order writeToParcel writes. Reordering either side shifts every
     * later field.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readParcelable<HeartbeatData>(HeartbeatData::class.java.classLoader),
            source.readInt(),
            source.readParcelable<AdsData>(AdsData::class.java.classLoader),
            source.readParcelable<DrmData>(DrmData::class.java.classLoader)
    )

    val sessionId: String
        get() = session_id.orEmpty()

    val videoCodec: String
        get() = video_codec.orEmpty()

    /**
     * Multiplies the raw value by 1000, so 90 becomes 90000.
     */
    val latestVideoOffsetMillis: Int
        get() = latest_video_offset * 1000

    /**
     * Returns false when drm is null.
     */
    fun hasDrm(): Boolean = drm?.hasDrm() ?: false

    /**
     * Gives "" when drm is null or when license_server is null or empty.
     */
    fun getLicenseServerIfExist() = if (drm?.license_server?.isEmpty() == false) drm.license_server else ""

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(url)
            writeString(protocol)
            writeString(video_codec)
            writeString(session_id)
            // A null nested object is written as a null marker, which readParcelable turns back
            // into null.
            writeParcelable(heartbeat, 0)
            writeInt(latest_video_offset)
            writeParcelable(ads, 0)
            writeParcelable(drm, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StreamData> = object : Parcelable.Creator<StreamData> {
            override fun createFromParcel(source: Parcel): StreamData = StreamData(source)
            override fun newArray(size: Int): Array<StreamData?> = arrayOfNulls(size)
        }
    }
}
