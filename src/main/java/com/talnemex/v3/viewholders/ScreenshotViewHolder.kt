/*
 * Loads one image item into the screenshot view on each bind. The holder is internal to its module
 * and takes no click handler.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.v3.items.Image
import com.talnemex.widgets.BaseImageView

/**
 * One screenshot of a programme.
 */
internal class ScreenshotViewHolder(itemView: View) : TypedViewHolder<Image>(itemView) {
    private val image: BaseImageView = itemView.findViewById(R.id.screenshot)!!

    override fun bind(item: Image) = image.setImageEntity(item)
}
