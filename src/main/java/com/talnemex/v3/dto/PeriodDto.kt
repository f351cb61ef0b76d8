package com.talnemex.v3.dto

import java.io.Serializable

/**
 * A length of time: value units ("minutes", "hours", "days", "weeks", "months", "years").
 */
class PeriodDto(val value: Int, val unit: String) : Serializable
