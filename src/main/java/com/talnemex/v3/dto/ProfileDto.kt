package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * A profile as the backend keeps it; avatar is the avatar's id.
 */
class ProfileDto(
    val id: String,
    val name: String?,
    val main: Boolean,
    val kid: Boolean = false,
    @SerializedName("birth_year") val birthYear: Int? = null,
    val gender: String? = null,
    @SerializedName("age_restriction") val ageRestriction: Int? = null,
    val avatar: String? = null
)
