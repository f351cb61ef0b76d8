package com.talnemex.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.talnemex.widgets.IImageBase

object ImageUtils {
    /**
     * A Glide request for the image's own address.
     */
    fun loadImage(context: Context, image: IImageBase) = Glide.with(context).load(image.imageUrl)
}
