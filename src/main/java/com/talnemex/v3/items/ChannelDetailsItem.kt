/*
 * Turns a channel from the backend, or a one-item response wrapping it, into the details-screen
 * model.
 */
package com.talnemex.v3.items

import android.text.Html
import com.talnemex.api.util.OneItemResponse
import com.talnemex.baselib.parcelables.IImage
import com.talnemex.data.ChannelData
import com.talnemex.difflist.WithId

/**
 * A channel as its details screen shows it: name, live preview, logo and description.
 */
class ChannelDetailsItem(
    override val id: String,
    val name: String,
    val preview: IImage,
    val logo: IImage,
    val description: CharSequence?
) : WithId {
    companion object {
        @JvmStatic
        fun fromDto(dto: ChannelData) = ChannelDetailsItem(
            dto.id,
            dto.name,
            dto.livePreview,
            dto.images.getImage("logo"),
            dto.description.takeIf { it.isNotBlank() }?.let { Html.fromHtml(it) }
        )

        /**
         * Unwraps the response's data and passes it to the overload above.
         */
        fun fromDto(response: OneItemResponse<ChannelData>) = fromDto(response.data)
    }
}
