/*
 * Builds a round avatar drawable off the main thread: build runs buildImageInternal as an Rx
 * single on the io scheduler and delivers it on the main thread. buildImageInternal picks the
 * source by the kind of info.image: a loaded web image, a tinted resource or a first-letter
 * drawable. It stacks that source over a solid background, adds an overlay for the current user,
 * then draws the stack into a size-by-size bitmap and wraps it as a circle.
 */
package com.talnemex.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.talnemex.kotlin.extensions.rx.Rx
import com.talnemex.lib.R
import com.talnemex.textdrawable.TextDrawable
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.widgets.IImageBase

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object AvatarImageBuilder {
    /**
     * The web image load blocks on get() until the image arrives, so the work is subscribed on the
     * io scheduler rather than on the caller's thread.
     */
    fun build(context: Context, info: AvatarInfo, size: Int) = Rx
            .single { buildImageInternal(context, info, size) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())!!

    /**
     * Returns null when image is null or when loading or the cast fails; that null makes
     * buildImageInternal return null as well.
     */
    private fun loadUserAvatar(context: Context, size: Int, image: IImageBase?): Drawable? = image?.let {
        try {
            ImageUtils.loadImage(context, it)
                    .into(size, size)
                    .get() as GlideDrawable
        } catch (e: Exception) {
            null
        }
    }

    private fun getNewUserAvatar(context: Context, @DrawableRes resourceId: Int): Drawable {
        return ContextCompat.getDrawable(context, resourceId)?.apply {
            // If the resource drawable comes back null, a blank ColorDrawable is used instead.
            DrawableCompat.setTint(this, ContextCompat.getColor(context, R.color.user_avatar_for_new))
        } ?: ColorDrawable()
    }

    /**
     * Only the first character of name is drawn, upper-cased; for example, "anna" gives "A". A
     * null or empty name yields null, so no avatar is built.
     */
    private fun getNamedUserAvatar(context: Context, size: Int, name: String?) = if (!name.isNullOrEmpty()) {
        TextDrawable.builder(context)
                .beginConfig()
                .textColorRes(R.color.user_avatar_for_name)
                .sizePix(size, size)
                .bold()
                .backgroundColorRes(android.R.color.transparent)
                .endConfig()
                .buildRound(name!!.substring(0, 1).toUpperCase())
    } else {
        null
    }

    internal fun buildImageInternal(context: Context, info: AvatarInfo, size: Int): Drawable? {
        // Only a null source makes this return null. Layers go background first, image second and
        // the optional overlay last, so later layers draw on top.
        return when (info.image) {
            is AvatarInfo.InternalImage.Web ->
                loadUserAvatar(context, size, info.image.image)
            is AvatarInfo.InternalImage.Resource -> getNewUserAvatar(context, info.image.resource)
            is AvatarInfo.InternalImage.Letter -> getNamedUserAvatar(context, size, info.image.letter)
        }?.let { image ->
            arrayListOf(
                    ColorDrawable(ContextCompat.getColor(context, R.color.user_avatar_background)) as Drawable,
                    image
            ).run {
                if (info.currentUser) ContextCompat.getDrawable(context, R.drawable.circle_profile_avatar_current_overlay)?.let {
                    add(it)
                }
                toTypedArray()
            }.let {
                LayerDrawable(it)
            }.let {
                drawableToBitmap(it, size)
            }.let {
                // The radius is half the side, so size 100 gives 50 and the square bitmap becomes
                // a circle; integer division drops the half for odd sizes.
                RoundedBitmapDrawableFactory.create(context.resources, it).apply { cornerRadius = (size / 2).toFloat() }
            }
        }
    }

    private fun drawableToBitmap(drawable: Drawable, size: Int) = drawable.apply {
        // Bounds must be set before draw so the layers fill the whole bitmap.
        setBounds(0, 0, size, size)
    }.let {
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { it.draw(Canvas(this)) }
    }
}
