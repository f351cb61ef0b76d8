package com.talnemex.v3.items

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's account as the backend keeps it; the user edits the address fields.
 */
data class AccountInfo(
    val phone: String? = null,
    val email: String? = null,
    val country: String? = null,
    val city: String? = null,
    val postcode: String? = null,
    val address: String? = null,
    @SerializedName("full_name") val fullName: String? = null
)
