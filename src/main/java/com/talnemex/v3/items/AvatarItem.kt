/*
 * Pairs an avatar id with its image, which may be absent.
 */
package com.talnemex.v3.items

import com.talnemex.data.ImageData
import java.io.Serializable

data class AvatarItem(val id: String, val image: ImageData?) : Serializable
