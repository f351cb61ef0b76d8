/*
 * Gson shapes of a competition: its time span as strings, channel ids, and stages holding group
 * tables of team rows.
 */
package com.talnemex.v3.dto

import com.google.gson.annotations.SerializedName

class CompetitionDto(
    val id: String,
    val title: String,
    @SerializedName("start_at") val startAt: String,
    @SerializedName("end_at") val endAt: String,
    @SerializedName("channels_ids") val channelsIds: List<String>?,
    val stages: List<CompetitionStageDto>? = null
)

class CompetitionStageDto(val id: String, val tables: List<GroupTableDto>?)

class GroupTableDto(val id: String, val name: String, val rows: List<GroupTableRowDto>?)

/**
 * A row carries only team and points.
 */
class GroupTableRowDto(val team: String, val points: Int)
