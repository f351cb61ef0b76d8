package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class DrmDto(@SerializedName("license_server") val licenseServer: String?, val type: String?)
