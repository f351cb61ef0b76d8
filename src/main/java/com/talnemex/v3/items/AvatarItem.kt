package com.talnemex.v3.items

import com.talnemex.baselib.parcelables.SimpleUrlImage
import java.io.Serializable

data class AvatarItem(val id: String, val image: SimpleUrlImage?) : Serializable
