package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.data.ImagesData

/**
 * A movie, series or channel in a list, as the backend gives it (object: "movie", "series",
 * "channel"). Every field has a default, so Gson keeps it when the backend leaves it out.
 */
class ShortVodDto(
    val id: String = "",
    @SerializedName("object")
    val type: String? = null,
    val name: String = "",
    val genres: List<ItemWithNameDto> = emptyList(),
    val images: ImagesData = ImagesData(),
    val catalog: CatalogDto? = null,
    val studios: List<CatalogDto> = emptyList(),
    val markers: List<String>? = null
) {
    class CatalogDto(val images: ImagesData? = null)
}
