package com.talnemex.api

import com.talnemex.v3.dto.StreamDto
import rx.Single

/**
 * The stream of a content item of a type ("channels", "movies", ...), for the DRMs the player
 * supports.
 */
fun Api.getStream(mediaType: String, id: String, allowedDrms: List<String>?, isChromecast: Boolean): Single<StreamDto> =
    getStreamDto(mediaType, id, allowedDrms, isChromecast)
