package com.talnemex.v3.items

import com.talnemex.api.util.OneItemResponse
import com.talnemex.baselib.parcelables.IImage
import com.talnemex.data.ChannelData
import com.talnemex.data.ImageData
import com.talnemex.difflist.WithId

/**
 * A channel as its details screen shows it.
 */
class ChannelDetailsItem(val data: ChannelData) : WithId {
    override val id: String = data.id
    val name: String = data.name
    val logo: IImage = data.images.getImage("logo")
    val preview: IImage = data.livePreview.takeIf { it != ImageData.EMPTY } ?: data.images.getImage("preview", "banner")
    val description: String = data.description

    companion object {
        fun fromDto(response: OneItemResponse<ChannelData>) = ChannelDetailsItem(response.data)
    }
}
