/*
 * Shows a banner: a poster image plus an optional title and subtitle, both inside a shadow
 * container laid over the image. The shadow is shown only when at least one of the two texts is
 * non-empty, and only then are text alignment, shadow position and shadow background applied. The
 * item's own gravity enums are turned into Android Gravity constants through two lookup maps, with
 * start and bottom as the defaults. The title font is chosen once, when the holder is built.
 */
package com.talnemex.v3.viewholders

import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.utils.visible
import com.talnemex.utils.setVisible
import com.talnemex.libcommonutils.managers.TypefaceManager
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.widgets.BaseImageView

class BannerViewHolder(itemView: View, onItemClick: (ShortBannerItem) -> Unit) : TypedViewHolder<ShortBannerItem>(itemView, onItemClick) {
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)!!
    private val title: AppCompatTextView = itemView.findViewById(R.id.title)!!
    private val subtitle: AppCompatTextView = itemView.findViewById(R.id.subtitle)!!
    private val shadow: LinearLayout = itemView.findViewById(R.id.shadow)!!

    private val verticalGravityMap = mapOf(
            ShortBannerItem.VerticalBannerGravity.TOP to Gravity.TOP,
            ShortBannerItem.VerticalBannerGravity.BOTTOM to Gravity.BOTTOM
    )
    private val horizontalGravityMap = mapOf(
            ShortBannerItem.HorizontalBannerGravity.LEFT to Gravity.START,
            ShortBannerItem.HorizontalBannerGravity.CENTER to Gravity.CENTER,
            ShortBannerItem.HorizontalBannerGravity.RIGHT to Gravity.END
    )

    init {
        // The font is replaced only when the string resource is non-empty; otherwise the typeface
        // from the layout stays.
        title.context.getString(R.string.banner_title_font).takeIf { it?.isNotEmpty() == true }?.let {
            title.typeface = TypefaceManager.get(it)
        }
    }

    override fun bind(item: ShortBannerItem) {
        title.text = item.title
        subtitle.text = item.subtitle
        poster.setImageEntity(item.poster)

        // Example: a null title and an empty subtitle hide the shadow and skip the whole block
        // below, so gravity and background keep the values from an earlier bind.
        shadow.setVisible(!(item.title.isNullOrEmpty() && item.subtitle.isNullOrEmpty()))
        if (shadow.visible) {
            // A missing horizontal gravity, or one absent from the map, falls back to START.
            title.gravity = item.horizontalGravity?.let { horizontalGravityMap[it] } ?: Gravity.START
            subtitle.gravity = item.horizontalGravity?.let { horizontalGravityMap[it] } ?: Gravity.START

            val verticalGravity = item.verticalGravity?.let { verticalGravityMap[it] } ?: Gravity.BOTTOM
            (shadow.layoutParams as? FrameLayout.LayoutParams)?.let {
                // The layout params are reassigned only when the gravity really changes, so a
                // rebind with the same gravity requests no new layout; params that are not
                // FrameLayout params are left untouched.
                if (it.gravity != verticalGravity) {
                    it.gravity = verticalGravity
                    shadow.layoutParams = it
                }
            }

            // This checks the raw enum, so a null vertical gravity gets the normal shadow, which
            // fits its default bottom position.
            shadow.setBackgroundResource(if (item.verticalGravity == ShortBannerItem.VerticalBannerGravity.TOP)
                R.drawable.title_shadow_inverted else R.drawable.title_shadow)
        }
    }
}
