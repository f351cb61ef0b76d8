package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

/**
 * Whether the user may watch a resource, and why not.
 */
class AccessDto(
    @SerializedName("is_allowed")
    val isAllowed: Boolean,
    val reason: String?
)
