/*
 * A user profile. When it is built from backend data, only the id, name and age restriction are
 * filled in, and the phone and avatar stay null.
 */
package com.talnemex.v3.items

import com.talnemex.v3.dto.ProfileDto
import java.io.Serializable

data class ProfileItem @JvmOverloads constructor(
    val id: String,
    val name: String?,
    val phoneFormatted: String? = null,
    val avatar: AvatarItem? = null,
    val ageRestriction: Int? = null
) : Serializable {
    companion object {
        fun fromDto(dto: ProfileDto) = ProfileItem(dto.id, dto.name, ageRestriction = dto.ageRestriction)
    }
}
