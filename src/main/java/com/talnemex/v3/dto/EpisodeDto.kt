/*
 * An episode as the backend gives it; every field has a default.
 */
package com.talnemex.v3.dto

import com.talnemex.data.ImagesData

class EpisodeDto(
    val id: String = "",
    val name: String = "",
    val images: ImagesData = ImagesData()
)
