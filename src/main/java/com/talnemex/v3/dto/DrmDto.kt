/*
 * DRM settings from the backend: scheme type and license server, both optional.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class DrmDto(
    val type: String?,
    @SerializedName("license_server")
    val licenseServer: String?
)
