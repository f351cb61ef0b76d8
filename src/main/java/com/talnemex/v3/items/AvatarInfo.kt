package com.talnemex.v3.items

import android.support.annotation.DrawableRes
import com.talnemex.widgets.IImageBase

/**
 * What an avatar shows: a web image, a drawable or the name's first letter; the current user's
 * avatar is ringed.
 */
class AvatarInfo(val image: InternalImage, val currentUser: Boolean = false) {
    sealed class InternalImage {
        class Web(val image: IImageBase?) : InternalImage()
        class Resource(@DrawableRes val resource: Int) : InternalImage()
        class Letter(val letter: String?) : InternalImage()
    }
}
