/*
 * An event in a list, with its name, its start and end times, its channel's name and a preview.
 */
package com.talnemex.v3.items

import com.talnemex.difflist.WithId
import java.util.Date

data class ShortEventItem(
    override val id: String,
    val name: String,
    val startAt: Date,
    val endAt: Date,
    val channelName: String?,
    val preview: Image?
) : WithId
