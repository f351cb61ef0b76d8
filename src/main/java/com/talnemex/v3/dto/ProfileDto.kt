package com.talnemex.v3.dto

class ProfileDto(val id: String, val name: String?, val main: Boolean)
