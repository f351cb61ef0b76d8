/*
 * Each setter stores its value and rebuilds the image: the avatar's image url if there is one,
 * else the profile's non-empty name as a letter, else the new-profile resource. AvatarImageBuilder
 * renders the result at the avatar_size dimension.
 */
package com.talnemex.widgets

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.talnemex.smartphone.R
import com.talnemex.utils.AvatarImageBuilder
import com.talnemex.v3.items.AvatarInfo
import com.talnemex.v3.items.AvatarItem
import com.talnemex.v3.items.ProfileItem
import rx.Subscription

/**
 * A round avatar: the chosen avatar's image, else the profile name's first letter, else the
 * new-profile picture.
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    private var profile: ProfileItem? = null
    private var avatar: AvatarItem? = null
    private var loading: Subscription? = null

    fun setProfile(profile: ProfileItem?) {
        this.profile = profile
        update()
    }

    fun setAvatar(avatar: AvatarItem?) {
        this.avatar = avatar
        update()
    }

    private fun update() {
        val image = avatar?.image?.let { AvatarInfo.InternalImage.Web(it) }
            ?: profile?.name?.takeIf { it.isNotEmpty() }?.let { AvatarInfo.InternalImage.Letter(it) }
            ?: AvatarInfo.InternalImage.Resource(R.drawable.ic_new_profile)
        // Dropping the pending load keeps an older result from landing after a newer setter call.
        // A failed load clears the drawable.
        loading?.unsubscribe()
        loading = AvatarImageBuilder.build(context, AvatarInfo(image), resources.getDimensionPixelSize(R.dimen.avatar_size))
            .subscribe({ setImageDrawable(it) }, { setImageDrawable(null) })
    }
}
