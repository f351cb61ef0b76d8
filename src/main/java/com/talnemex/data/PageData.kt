/*
 * Describes a page by id, name, uid and a raw type name, which Gson fills from the JSON key
 * "object". The type name is resolved to a PageType once, on first access. Instances are parcelled
 * as four strings in a fixed order.
 */
package com.talnemex.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

data class PageData(
        var id: String = "",
        val name: String? = "",
        val uid: String = "",
        @SerializedName("object")
        private val typeName: String? = ""
) : Parcelable {

    /**
     * id and uid are asserted non-null, so a parcel holding null in either slot throws. name and
     * typeName may come back null.
     */
    constructor(
            source: Parcel
    ) : this(
            source.readString()!!,
            source.readString(),
            source.readString()!!,
            source.readString()
    )

    /**
     * The name is trimmed and lowercased first, so " Main_Page " matches MAIN. Null or unknown
     * names fall back to UNDEFINED.
     */
    val type: PageType by lazy {
        typeName?.trim()?.toLowerCase().let { typeName ->
            PageType.values().find { it.type == typeName } ?: PageType.UNDEFINED
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(name)
        writeString(uid)
        writeString(typeName)
    }

    enum class PageType(val type: String) {
        BUILD_IN("built_in_page"),
        MAIN("main_page"),
        CONTENT("content_page"),
        UNDEFINED("");
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageData> = object : Parcelable.Creator<PageData> {
            override fun createFromParcel(source: Parcel): PageData = PageData(source)
            override fun newArray(size: Int): Array<PageData?> = arrayOfNulls(size)
        }
    }
}
