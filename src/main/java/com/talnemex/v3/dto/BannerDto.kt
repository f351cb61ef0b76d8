package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName
import com.talnemex.data.ImagesData

class BannerDto(
    val id: String,
    val title: String?,
    val subtitle: String?,
    val images: ImagesData?,
    @SerializedName("vertical_gravity")
    val verticalGravity: String?,
    @SerializedName("horizontal_gravity")
    val horizontalGravity: String?,
    val action: ActionDto?
) {
    /**
     * What the banner shows: a content of a type ("movies", "channels", "series") by its id.
     */
    class ActionDto(val type: String, val id: String)
}
