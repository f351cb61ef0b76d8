package com.talnemex.v3.dto

class PlayerAnalyticsDto(val url: String?)
