/*
 * Wraps the first usable image of a wanted type from an item's images, copying its type, URLs and
 * original size.
 */
package com.talnemex.v3.items

import com.talnemex.data.ImageData
import com.talnemex.data.ImagesData

/**
 * One picture of an item, picked by its type from the item's images.
 */
class Image(data: ImageData) : ImageData(data.imageType, data.originalUrl, data.sizedUrl, data.originalWidth, data.originalHeight) {
    companion object {
        fun poster(images: ImagesData?) = ofType(images, "poster")
        fun preview(images: ImagesData?) = ofType(images, "preview")
        fun banner(images: ImagesData?) = ofType(images, "banner")
        fun logo(images: ImagesData?) = ofType(images, "logo")
        fun icon(images: ImagesData?) = ofType(images, "icon")

        /**
         * The earliest matching non-empty image wins; null when the list is null or holds none of
         * that type.
         */
        private fun ofType(images: ImagesData?, type: String): Image? =
            images?.firstOrNull { it.imageType == type && !it.isEmpty }?.let { Image(it) }
    }
}
